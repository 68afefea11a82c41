package com.renroro.app.reader;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Starts the back-end replacement (stubs/server, server.BookServer) once per JVM, for Launch and
 * the tests. Robolectric loads the test classes anew in each sandbox, so the server class is taken
 * from the system class loader: one server, and one state, per JVM.
 */
public final class TestServer {

	private TestServer() {
	}

	/** Starts the server on 127.0.0.1:80; later calls do nothing. */
	public static void start() {
		call("start");
	}

	/** Billing stand-in: the balance (书豆) every account has from now on; 0 unless a test sets it. */
	public static void setBalance(int beans) {
		call("setBalance", beans);
	}

	/** The code verificationCode.jsp last issued for this number (no SMS is sent), or null. */
	public static String verificationCode(String mobile) {
		return (String) call("verificationCode", mobile);
	}

	private static Object call(String name, Object... args) {
		try {
			Class<?> c;
			try {
				// One class from the system loader means every sandbox shares the same statics.
				c = Class.forName("server.BookServer", true, ClassLoader.getSystemClassLoader());
			} catch (ClassNotFoundException e) {
				// Falls back to this class's loader, whose server state is then its own.
				c = Class.forName("server.BookServer");
			}
			for (Method m : c.getMethods()) {
				// The first public method with this name is used; overloads are not told apart.
				if (m.getName().equals(name)) {
					return m.invoke(null, args);
				}
			}
			throw new NoSuchMethodException(name);
		} catch (InvocationTargetException e) {
			// Reports the server's own exception, not the reflection wrapper.
			throw new IllegalStateException("server: " + name, e.getCause());
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("server: " + name, e);
		}
	}
}
