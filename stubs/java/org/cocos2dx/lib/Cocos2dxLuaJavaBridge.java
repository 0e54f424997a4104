// Stand-in for cocos2d-x's Cocos2dxLuaJavaBridge (org.cocos2dx.lib): there is no Lua here, so each
// call is kept (and printed as "LUA <function> <arg>") for a run to read, and retains less
// releases are counted.
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Cocos2dxLuaJavaBridge {

	/** One call of a Lua function. */
	public static class Call {
		public final int function;
		public final String arg;

		Call(int function, String arg) {
			this.function = function;
			this.arg = arg;
		}
	}

	private static final List<Call> calls = new ArrayList<Call>();
	private static final Map<Integer, Integer> retains = new HashMap<Integer, Integer>();

	/** Returns how many calls were made so far, this one included. */
	public static synchronized int callLuaFunctionWithString(int luaFunctionId, String arg) {
		// Only records the call here; the engine's bridge runs the Lua function.
		calls.add(new Call(luaFunctionId, arg));
		System.out.println("LUA " + luaFunctionId + " " + arg);
		return calls.size();
	}

	/** Returns how often the function is retained now. */
	public static synchronized int retainLuaFunction(int luaFunctionId) {
		int count = retains(luaFunctionId) + 1;
		retains.put(luaFunctionId, count);
		return count;
	}

	/** Returns how often the function is retained now. */
	public static synchronized int releaseLuaFunction(int luaFunctionId) {
		int count = retains(luaFunctionId) - 1;
		retains.put(luaFunctionId, count);
		return count;
	}

	/** The calls made so far, oldest first. */
	public static synchronized List<Call> calls() {
		return new ArrayList<Call>(calls);
	}

	public static synchronized int retains(int luaFunctionId) {
		Integer count = retains.get(luaFunctionId);
		return count == null ? 0 : count;
	}
}
