/*
 * Replaces each %s in a template with the next argument, converting every argument to a string
 * first so that a failing toString never aborts formatting. Extra arguments are appended in square
 * brackets, and placeholders left unused stay as a literal %s.
 */
package app.location;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Behavioral equivalent of {@link com.google.common.base.Strings#lenientFormat(String,
 * Object...)}.
 */
public abstract class LenientFormat {
    public static String lenientFormat(String template, Object... args) {
        for (int i = 0; i < args.length; ++i) {
            Object arg = args[i];
            Object newArg;
            if (arg == null) {
                newArg = "null";
            } else {
                // If toString throws, the argument is described by its class name and identity
                // hash, the exception is logged at WARNING, and a placeholder naming the exception
                // type is used instead.
                try {
                    newArg = arg.toString();
                } catch (Exception e) {
                    String objectToString =
                            arg.getClass().getName()
                                    + '@'
                                    + Integer.toHexString(System.identityHashCode(arg));
                    Logger.getLogger("com.google.common.base.Strings")
                            .logp(
                                    Level.WARNING,
                                    "com.google.common.base.Strings",
                                    "lenientToString",
                                    "Exception during lenientFormat for ".concat(objectToString),
                                    e);
                    newArg = "<" + objectToString + " threw " + e.getClass().getName() + ">";
                }
            }
            // Writes the string back into args, so an array the caller passed directly is changed.
            args[i] = newArg;
        }
        // start substituting the arguments into the '%s' placeholders
        StringBuilder builder = new StringBuilder(template.length() + 16 * args.length);
        int templateStart = 0;
        int i = 0;
        // Stops when either the arguments or the placeholders run out: template "a=%s b=%s" with
        // the single argument 1 gives "a=1 b=%s".
        while (i < args.length) {
            int placeholderStart = template.indexOf("%s", templateStart);
            if (placeholderStart == -1) {
                break;
            }
            builder.append(template, templateStart, placeholderStart);
            builder.append(args[i++]);
            templateStart = placeholderStart + 2;
        }
        builder.append(template, templateStart, template.length());

        // if we run out of placeholders, append the extra args in square braces
        if (i < args.length) {
            // Leftover arguments are appended here: template "x=%s" with arguments 1, 2, 3 gives
            // "x=1 [2, 3]".
            builder.append(" [");
            builder.append(args[i++]);
            while (i < args.length) {
                builder.append(", ");
                builder.append(args[i++]);
            }
            builder.append(']');
        }

        return builder.toString();
    }
}
