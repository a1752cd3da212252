package com.velredor.android.api.util;

/**
 * Represents an operation that accepts a single input argument and returns no
 * result. Unlike most other functional interfaces, {@code Consumer} is expected
 * to operate via side-effects.这个接口中存在一个消费者
 *
 * @param <T>
 *            the type of the input to the operation
 */
public interface Consumer<T> {

	/**
	 * Performs this operation on the given argument.事件消费的抽象方法
	 *
	 * @param t
	 *            the input argument
	 */
	void accept(T t);

}
