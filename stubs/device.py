#!/usr/bin/env python3
"""Stand-in for the background-music host device (中控机). The device itself is not rebuilt:
this plays nothing, it only keeps the state a host would keep and answers the app's protocol.

UDP 18090: a SearchHost request is answered to its sender, port 18090, with the host's JSON;
the sender is remembered, and NotifyPlayingInfo goes to it whenever what a room plays changes.
TCP 20090: one request per connection, framed both ways as a 4-byte little-endian length and
then the JSON. The reply's arg carries resultCode (0 ok, 1 unknown command or recipient,
2 bad argument) and, for a query, "result".
Rooms, favourites, the local folder and the catalogue come from the JSON data file; lists,
pages and searches are computed from them.

Usage: device.py DATA_FILE OWN_ADDRESS
"""
import json
import random
import socket
import socketserver
import struct
import sys
import threading
import time

PORT_UDP, PORT_TCP = 18090, 20090
MODES = ["circle", "shuffle", "single", "normal"]
EQS = ["Flat", "Classical", "Club", "Dance", "Full bass", "Full bass and treble", "Full treble", "Headphones"]
PAGE_SIZE = 20

data = json.load(open(sys.argv[1], encoding="utf-8"))
host = dict(data["host"], deviceIp=sys.argv[2])
songs = {s["songMid"]: s for s in data["songs"]}
favorites = data["favorites"]
lock = threading.RLock()
app = {}
udp = socket.socket(socket.AF_INET, socket.SOCK_DGRAM)
COMMANDS = {}


def command(*names):
    def register(fn):
        for name in names:
            COMMANDS[name] = fn
        return fn
    return register


def frame(message):
    body = json.dumps(message, ensure_ascii=False).encode("utf-8")
    return struct.pack("<I", len(body)) + body


def media(mid, src="cloudMusic"):
    return dict({k: v for k, v in songs[mid].items() if k != "lyric"}, mediaSrc=src)


def medias(mids, src="cloudMusic"):
    return [media(mid, src) for mid in mids]


def key(m):
    return m.get("mediaSrc"), m.get("songMid") or m.get("songId")


def page(items, start, count):
    if start < 0 or count < 1:
        raise ValueError("bad page")
    return items[start:start + count]


def singer_names(song):
    return ",".join(s["name"] for s in song.get("singer", []))


def find(items, field, value):
    return next(i for i in items if str(i[field]) == str(value))


# ---- rooms ----

rooms = {}
for r in data["rooms"]:
    rooms[r["roomId"]] = dict(r, list=medias(r["list"]), index=r.get("index", 0), pos=r.get("pos", 0), t0=time.time())


def position(room):
    if room["playStat"] == "playing":
        return room["pos"] + int(time.time() - room["t0"])
    return room["pos"]


def hold(room, stat):
    room["pos"], room["t0"], room["playStat"] = position(room), time.time(), stat


def current(room):
    return room["list"][room["index"]] if room["list"] and room["devStat"] == "open" else None


def playing_info(room):
    info = {"roomId": room["roomId"], "roomStat": "inNormal" if room["devStat"] == "open" else "inClosed"}
    if current(room):
        info["media"] = current(room)
    return info


def notify(room):
    if app:
        udp.sendto(frame({"cmd": "NotifyPlayingInfo", "sendId": room["roomId"], "recvId": app["id"],
                          "direction": "request", "arg": playing_info(room)}), (app["ip"], PORT_UDP))


def play(room, index):
    room.update(devStat="open", index=index, playStat="playing", pos=0, t0=time.time())
    notify(room)


def step(room, delta):
    if room["mode"] == "shuffle":
        return random.randrange(len(room["list"]))
    return (room["index"] + delta) % len(room["list"])


def play_media(room, m):
    """Plays a catalogue song from the current list, adding it there when it is missing."""
    m = media(key(m)[1], m.get("mediaSrc", "cloudMusic"))
    keys = [key(i) for i in room["list"]]
    if key(m) not in keys:
        room["list"].append(m)
        keys.append(key(m))
    play(room, keys.index(key(m)))


def tick():
    """A song that has ended gives way to the next one, as the room's mode says."""
    while True:
        time.sleep(0.5)
        with lock:
            for room in rooms.values():
                m = current(room)
                if room["playStat"] != "playing" or not m or position(room) < int(m["duration"]):
                    continue
                if room["mode"] == "single":
                    play(room, room["index"])
                elif room["mode"] == "normal" and room["index"] == len(room["list"]) - 1:
                    room.update(playStat="stop", pos=0)
                else:
                    play(room, step(room, 1))


@command("SetDevStat")
def set_dev_stat(room, a):
    if a["devStat"] == "open":
        room["devStat"] = "open"
        hold(room, "stop" if "noPlay" in a.get("actions", []) or not room["list"] else "playing")
    elif a["devStat"] == "close":
        hold(room, "stop")
        room["devStat"] = "close"
    else:
        raise ValueError("devStat")
    notify(room)


@command("GetPlayingInfo")
def get_playing_info(room, a):
    return playing_info(room)


@command("GetPlayStat")
def get_play_stat(room, a):
    return room["playStat"]


@command("GetPlayTime")
def get_play_time(room, a):
    return position(room)


@command("SetPlayTime")
def set_play_time(room, a):
    if not 0 <= a["playTime"] <= int(current(room)["duration"]):
        raise ValueError("playTime")
    room["pos"], room["t0"] = a["playTime"], time.time()


@command("GetPlayMode")
def get_play_mode(room, a):
    return room["mode"]


@command("SetPlayMode")
def set_play_mode(room, a):
    if a["playMode"] not in MODES:
        raise ValueError("playMode")
    room["mode"] = a["playMode"]


@command("GetVolume")
def get_volume(room, a):
    return room["volume"]


@command("SetVolume")
def set_volume(room, a):
    volume = int(a["volume"])
    if not 0 <= volume <= 31:
        raise ValueError("volume")
    room["volume"] = volume


@command("GetEq")
def get_eq(room, a):
    return room["eq"]


@command("SetEq")
def set_eq(room, a):
    if a["eq"] not in EQS:
        raise ValueError("eq")
    room["eq"] = a["eq"]


@command("PlayOperation")
def play_operation(room, a):
    operation = a["operation"]
    if operation in ("prev", "next"):
        play(room, step(room, -1 if operation == "prev" else 1))
    elif operation == "pause" and room["playStat"] == "playing":
        hold(room, "pause")
    elif operation == "resume" and room["playStat"] != "playing":
        room["devStat"] = "open"
        hold(room, "playing")
    elif operation not in ("pause", "resume"):
        raise ValueError("operation")


@command("GetCurrentPlayList")
def get_current_play_list(room, a):
    return page(room["list"], (a["page"] - 1) * a["pageSize"], a["pageSize"])


@command("PlayCurrentPlayList", "PlayCloudMusic")
def play_current_play_list(room, a):
    play_media(room, a["media"])


# ---- favourites and the local folder ----

@command("ContainFavoriteMedia")
def contain_favorite_media(room, a):
    return key(a["media"]) in [key(m) for m in favorites[str(a["folderId"])]]


@command("AddFavoriteMedia")
def add_favorite_media(room, a):
    folder = favorites[str(a["folderId"])]
    for m in a["mediaList"]:
        if key(m) not in [key(f) for f in folder]:
            folder.append(media(key(m)[1], m.get("mediaSrc", "cloudMusic")))


@command("DelFavoriteMedia")
def del_favorite_media(room, a):
    gone = [key(m) for m in a["mediaList"]]
    favorites[str(a["folderId"])] = [f for f in favorites[str(a["folderId"])] if key(f) not in gone]


@command("GetFavoriteMedia")
def get_favorite_media(room, a):
    return favorites[str(a["folderId"])]


@command("PlayFavoriteMedia")
def play_favorite_media(room, a):
    room["list"] = list(favorites[str(a["folderId"])])
    play_media(room, a["media"])


@command("GetLocalDirectory")
def get_local_directory(room, a):
    folder = data["local"][a["directoryMid"]]
    result = {"directoryMid": a["directoryMid"], "directoryList": folder["directoryList"]}
    if a["withMedia"]:
        result["mediaList"] = page(medias(folder["songs"], "localMusic"), a["start"], a["count"])
    return result


# ---- the cloud catalogue ----

@command("GetTopList")
def get_top_list(room, a):
    return [{"cateItemName": group["cateItemName"], "cloudToplistSets": [
        {"id": t["id"], "date": t["date"], "name": t["name"],
         "songList": [{"song": songs[mid]["songName"], "singer": singer_names(songs[mid])} for mid in t["songs"]]}
        for t in group["lists"]]} for group in data["topLists"]]


@command("GetTopListSong")
def get_top_list_song(room, a):
    lists = [t for group in data["topLists"] for t in group["lists"]]
    top = find(lists, "id", a["topListId"])
    if top["date"] != a["topListDate"]:
        raise ValueError("topListDate")
    return medias(top["songs"])


@command("GetCategory")
def get_category(room, a):
    return [{"group_id": g["group_id"], "title": g["title"],
             "items": [{"tag_id": i["tag_id"], "title": i["title"]} for i in g["items"]]} for g in data["categories"]]


@command("GetCategorySong")
def get_category_song(room, a):
    items = [i for g in data["categories"] for i in g["items"]]
    return page(medias(find(items, "tag_id", a["categoryId"])["songs"]), (a["page"] - 1) * PAGE_SIZE, PAGE_SIZE)


@command("GetDissCategory")
def get_diss_category(room, a):
    return data["dissCategories"]


@command("GetDiss")
def get_diss(room, a):
    disses = [{"dissId": d["dissId"], "dissName": d["dissName"]} for d in data["disses"]
              if str(d["categoryId"]) == str(a["categoryId"])]
    return page(disses, a["start"], a["count"])


@command("GetDissSong")
def get_diss_song(room, a):
    return medias(find(data["disses"], "dissId", a["dissId"])["songs"])


@command("GetSingers")
def get_singers(room, a):
    singers = {}
    for song in songs.values():
        for s in song.get("singer", []):
            singers.setdefault(s["mid"], {"Fsinger_mid": s["mid"], "Fsinger_name": s["name"]})
    return page(list(singers.values()), (a["page"] - 1) * PAGE_SIZE, PAGE_SIZE)


@command("GetSingerSong")
def get_singer_song(room, a):
    mids = [mid for mid, song in songs.items() if a["singerMid"] in [s["mid"] for s in song.get("singer", [])]]
    return page(medias(mids), a["start"], a["count"])


def albums():
    found = {}
    for song in songs.values():
        found.setdefault(song["albumMid"], {"albumMID": song["albumMid"], "name": song["albumName"]})
    return list(found.values())


@command("GetAlbum")
def get_album(room, a):
    return page(albums(), (a["page"] - 1) * a["pageSize"], a["pageSize"])


@command("GetAlbumSong")
def get_album_song(room, a):
    mids = [mid for mid, song in songs.items() if song["albumMid"] == a["albumMid"]]
    if not mids:
        raise ValueError("albumMid")
    return medias(mids)


@command("GetRadio")
def get_radio(room, a):
    return [dict(g, radioList=[{"radioId": r["radioId"], "radioName": r["radioName"]} for r in g["radioList"]])
            for g in data["radios"]]


@command("PlayCloudRadio")
def play_cloud_radio(room, a):
    radio = find([r for g in data["radios"] for r in g["radioList"]], "radioId", a["radioId"])
    room["list"] = medias(radio["songs"])
    play(room, 0)


def matches(a, text):
    if not a["key"]:
        raise ValueError("key")
    return [mid for mid, song in songs.items() if a["key"] in text(song)]


def name_or_singer(song):
    return song["songName"] + " " + singer_names(song)


@command("SearchSong")
def search_song(room, a):
    return page(medias(matches(a, name_or_singer)), a["page"] * PAGE_SIZE, PAGE_SIZE)


@command("SearchAlbum")
def search_album(room, a):
    found = {}
    for mid in matches(a, lambda song: song["albumName"] + " " + singer_names(song)):
        song = songs[mid]
        found.setdefault(song["albumMid"], {"albumMid": song["albumMid"], "albumName": song["albumName"],
                                            "singerName": singer_names(song)})
    return page(list(found.values()), a["page"] * PAGE_SIZE, PAGE_SIZE)


@command("SearchLyric")
def search_lyric(room, a):
    mids = matches(a, lambda song: song.get("lyric", ""))
    return page([dict(media(mid), lyric=songs[mid]["lyric"], content=songs[mid]["lyric"]) for mid in mids],
                a["page"] * PAGE_SIZE, PAGE_SIZE)


@command("SearchPreview")
def search_preview(room, a):
    found = [songs[mid] for mid in matches(a, name_or_singer)]
    song_items = [{"id": s["songId"], "mid": s["songMid"], "name": s["songName"], "singer": singer_names(s)} for s in found]
    album_items = [{"id": s["albumMid"], "mid": s["albumMid"], "name": s["albumName"], "singer": singer_names(s)}
                   for s in {s["albumMid"]: s for s in found}.values()]
    singer_items = [{"id": s["mid"], "mid": s["mid"], "name": s["name"]}
                    for s in {s["mid"]: s for song in found for s in song.get("singer", [])}.values() if a["key"] in s["name"]]
    section = lambda name, order, items: {"name": name, "order": order, "type": order, "count": len(items), "itemList": items}
    return {"song": section("单曲", 0, song_items), "album": section("专辑", 1, album_items),
            "singer": section("歌手", 2, singer_items)}


# ---- the network ----

def answer(request):
    cmd, to, a = request["cmd"], request["recvId"], request.get("arg") or {}
    reply = {"cmd": cmd, "sendId": to, "recvId": request["sendId"], "direction": "response"}
    with lock:
        if to == host["deviceId"] and cmd == "GetRooms":
            fn = lambda room, a: [{k: r[k] for k in ("roomId", "roomName", "devStat")} for r in rooms.values()]
        else:
            fn = COMMANDS.get(cmd) if to in rooms else None
        if fn is None:
            reply["arg"] = {"resultCode": 1}
            return reply
        try:
            result = fn(rooms.get(to), a)
            reply["arg"] = {"resultCode": 0} if result is None else {"resultCode": 0, "result": result}
        except Exception as e:
            print(cmd, "refused:", repr(e), flush=True)
            reply["arg"] = {"resultCode": 2}
    return reply


def read(sock, n):
    buf = b""
    while len(buf) < n:
        part = sock.recv(n - len(buf))
        if not part:
            raise EOFError
        buf += part
    return buf


class TcpHandler(socketserver.BaseRequestHandler):
    def handle(self):
        n = struct.unpack("<I", read(self.request, 4))[0]
        request = json.loads(read(self.request, n).decode("utf-8"))
        print("tcp", request["cmd"], json.dumps(request.get("arg"), ensure_ascii=False), flush=True)
        self.request.sendall(frame(answer(request)))


def listen_udp():
    udp.bind(("0.0.0.0", PORT_UDP))
    while True:
        packet, (ip, _) = udp.recvfrom(65536)
        try:
            request = json.loads(packet[4:].decode("utf-8"))
        except ValueError:
            continue
        if request.get("cmd") == "SearchHost":
            print("udp SearchHost from", ip, flush=True)
            with lock:
                app.update(ip=ip, id=request["sendId"])
            udp.sendto(frame({"cmd": "SearchHost", "sendId": host["deviceId"], "recvId": request["sendId"],
                              "direction": "response", "arg": host}), (ip, PORT_UDP))


if __name__ == "__main__":
    threading.Thread(target=listen_udp, daemon=True).start()
    threading.Thread(target=tick, daemon=True).start()
    socketserver.ThreadingTCPServer.allow_reuse_address = True
    server = socketserver.ThreadingTCPServer(("0.0.0.0", PORT_TCP), TcpHandler)
    print("device stand-in", host["deviceId"], "at", host["deviceIp"], flush=True)
    server.serve_forever()
