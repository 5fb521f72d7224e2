/*
 * Runs as a JUnit test so that Robolectric's environment and shadows apply, then keeps reading
 * standard input inside that single test until quit or end of input.
 */
package org.cocos2dx.cpp;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;

import standin.server.SdkServer;

/**
 * The start command's main class: it does the host's part. It starts the stand-in server,
 * launches AppActivity as Android does, and reads commands from standard input:
 * screen, tap TEXT-or-ID [TEXT-or-ID], type ID TEXT, back, call CLASS METHOD ARGS..., sim NUMBER,
 * page realname NAME IDNUMBER, page close, restart, wait MS, shot FILE.png, quit. After each line it
 * prints the screen and the native calls made.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameLauncher {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(GameLauncher.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        SdkServer.start(GameHost.serverUrl());
        GameHost host = new GameHost();
        host.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            String[] words = line.trim().split("\\s+");
            if (words[0].isEmpty()) {
                continue;
            }
            int before = NativeCalls.calls().size();
            try {
                if (!run(host, words)) {
                    return;
                }
            } catch (Throwable e) {
                // An exception from one command is printed, and the loop still prints the screen
                // and goes on.
                System.out.println("error: " + e);
            }
            System.out.print(host.screen());
            List<String> calls = NativeCalls.calls();
            System.out.println("native calls: " + calls.subList(before, calls.size()));
        }
    }

    private static boolean run(GameHost host, String[] words) throws Exception {
        switch (words[0]) {
            case "screen":
                break;
            case "tap":
                // The whole rest of the line is tried as one key first; only with exactly two
                // words after tap is it retried as row then key.
                report(host.tap(join(words, 1)) || (words.length == 3 && host.tap(words[1], words[2])), "no view " + join(words, 1));
                break;
            case "type":
                report(host.type(words[1], join(words, 2)), "no text field " + words[1]);
                break;
            case "back":
                host.back();
                break;
            case "wait":
                host.waitFor(Long.parseLong(words[1]));
                break;
            case "shot":
                host.shot(words[1]);
                System.out.println("saved " + words[1]);
                break;
            case "sim":
                OneKeyLoginManager.setDeviceNumber(words[1]);
                break;
            case "page":
                System.out.println("page: " + host.page(words[1], Arrays.copyOfRange(words, 2, words.length)));
                break;
            case "restart":
                host.restart();
                break;
            case "call":
                System.out.println("result: " + call(words[1], words[2], Arrays.copyOfRange(words, 3, words.length)));
                host.settle();
                break;
            case "quit":
                return false;
            default:
                System.out.println("commands: screen, tap TEXT-or-ID [TEXT-or-ID], type ID TEXT, back, call CLASS METHOD ARGS, sim NUMBER,"
                        + " page realname NAME IDNUMBER, page close, restart, wait MS, shot FILE.png, quit");
        }
        return true;
    }

    /**
     * The native game calling a bridge: a public static Java method of the program's own classes in
     * org.cocos2dx.cpp (not of the stand-ins beside them); arguments are converted to its types.
     * Native methods are told by the class as compiled, before Robolectric rewrites them.
     */
    static Object call(String className, String methodName, String[] args) throws Exception {
        ClassLoader compiled = ClassLoader.getSystemClassLoader();
        Method bridge = method(Class.forName(className, false, compiled), methodName, args.length);
        if (bridge == null || !Modifier.isStatic(bridge.getModifiers()) || Modifier.isNative(bridge.getModifiers())
                || !bridge.getDeclaringClass().getPackage().getName().equals(AppActivity.class.getPackage().getName())
                || !bridge.getDeclaringClass().getProtectionDomain().getCodeSource().getLocation().equals(
                        Class.forName(AppActivity.class.getName(), false, compiled).getProtectionDomain().getCodeSource().getLocation())) {
            throw new NoSuchMethodException("no bridge " + className + "." + methodName + " with " + args.length + " arguments");
        }
        Method method = method(Class.forName(className), methodName, args.length);
        Class<?>[] types = method.getParameterTypes();
        Object[] values = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            values[i] = convert(types[i], args[i]);
        }
        return method.invoke(null, values);
    }

    private static Method method(Class<?> type, String name, int parameterCount) {
        for (Method method : type.getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == parameterCount) {
                return method;
            }
        }
        return null;
    }

    /**
     * Other parameter types get the word unchanged as a String.
     */
    private static Object convert(Class<?> type, String value) {
        if (type == int.class) {
            return Integer.parseInt(value);
        } else if (type == long.class) {
            return Long.parseLong(value);
        } else if (type == boolean.class) {
            return Boolean.parseBoolean(value);
        } else if (type == float.class) {
            return Float.parseFloat(value);
        } else if (type == double.class) {
            return Double.parseDouble(value);
        }
        return value;
    }

    private static void report(boolean done, String failure) {
        if (!done) {
            System.out.println(failure);
        }
    }

    private static String join(String[] words, int from) {
        return String.join(" ", Arrays.copyOfRange(words, from, words.length));
    }
}
