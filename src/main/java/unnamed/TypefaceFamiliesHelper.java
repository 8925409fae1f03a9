/*
 * Builds a Typeface from one font family object by calling a private static Typeface method
 * through reflection. getCreateMethod looks up the overload that takes an array of the given
 * family class, a fallback name and two ints, and makes it accessible. createTypeface wraps one
 * family into a one-element array and invokes the method with "sans-serif" and -1 for both ints.
 * familyClass and createMethod must already be set before createTypeface is called.
 */
package unnamed;

import android.graphics.Typeface;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

// Creates typefaces through the hidden Typeface.createFromFamiliesWithDefault method.
public final class TypefaceFamiliesHelper extends BaseTypefaceHelper {
    @Override
    public final Method getCreateMethod(Class cls) throws NoSuchMethodException {
        Class<?>[] paramTypes = new Class[4];
        // The parameter type must be the array class of cls, obtained by creating a one-element
        // array and taking its class.
        paramTypes[0] = Array.newInstance(cls, 1).getClass();
        paramTypes[1] = String.class;
        paramTypes[2] = Integer.TYPE;
        paramTypes[3] = Integer.TYPE;
        Method declaredMethod = Typeface.class.getDeclaredMethod("createFromFamiliesWithDefault", paramTypes);
        // Required because the method is not public.
        declaredMethod.setAccessible(true);
        return declaredMethod;
    }

    @Override
    public final Typeface createTypeface(Object family) {
        Object[] args = new Object[4];
        Integer num = -1;
        try {
            Object families = Array.newInstance(this.familyClass, 1);
            args[0] = families;
            args[1] = "sans-serif";
            args[2] = num;
            args[3] = num;
            Array.set(families, 0, family);
            // Invoked statically with a null receiver; reflective failures are rethrown as
            // unchecked exceptions.
            return (Typeface) this.createMethod.invoke(null, args);
        } catch (IllegalAccessException | InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }
}
