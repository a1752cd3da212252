#!/usr/bin/env bash
# Brings the host device stand-in (device.py) up in a network namespace of its own, or down again.
# UDP needs two network stacks: the app and the device both listen on 18090.
#   device.sh up [DATA_FILE]   new namespace and veth pair, the stand-in started there; prints its address
#   device.sh down             stops it and removes the namespace
#   device.sh run CMD...       up, CMD with BA_DEVICE set to the stand-in's address, down; CMD's exit code
set -u
NS=ba-device APP_IF=ba-app DEV_IF=ba-dev APP_IP=10.90.18.1 DEV_IP=10.90.18.2
here=$(cd "$(dirname "$0")" && pwd)

down() {
	ip netns pids $NS 2>/dev/null | xargs -r kill 2>/dev/null
	ip netns del $NS 2>/dev/null
	ip link del $APP_IF 2>/dev/null
	return 0
}

up() {
	down
	ip netns add $NS &&
		ip link add $APP_IF type veth peer name $DEV_IF netns $NS &&
		ip addr add $APP_IP/30 dev $APP_IF && ip link set $APP_IF up &&
		ip -n $NS addr add $DEV_IP/30 dev $DEV_IF && ip -n $NS link set $DEV_IF up &&
		ip -n $NS link set lo up || return 1
	ip netns exec $NS python3 "$here/device.py" "${1:-$here/sample-data.json}" $DEV_IP >"${TMPDIR:-/tmp}/ba-device.log" 2>&1 &
	for _ in $(seq 50); do
		ip netns exec $NS ss -ltn | grep -q ":20090 " && { echo $DEV_IP; return 0; }
		sleep 0.1
	done
	echo "device stand-in did not start, see ${TMPDIR:-/tmp}/ba-device.log" >&2
	return 1
}

case "${1:-}" in
up) shift; up "$@" ;;
down) down ;;
run)
	shift
	up >/dev/null || { down; exit 1; }
	BA_DEVICE=$DEV_IP "$@"
	rc=$?
	down
	exit $rc
	;;
*) echo "usage: $0 up [DATA_FILE] | down | run CMD..." >&2; exit 2 ;;
esac
