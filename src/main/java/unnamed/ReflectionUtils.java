/*
 * Gathers reflection helpers: exact-signature constructor lookup, collection of methods across a
 * type's supertypes, and checks of the current call stack against class-name fragments.
 */
package unnamed;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

public final class ReflectionUtils {
  /**
   * Finds a declared constructor of the named class whose parameter types equal the given ones.
   *
   * @param className the class to find the constructor for
   * @param argTypes an array of parameter types to check against
   * @return the matching constructor, or null if there is none
   */
  public static Constructor<?> findConstructor(
          final String className,
          final Class<?>[] argTypes)
  throws ClassNotFoundException
  {
    // Class.forName loads and initializes the class; a missing class raises ClassNotFoundException
    // rather than returning null.
    Class<?> type = Class.forName(className);
    for (Constructor<?> ctor : type.getDeclaredConstructors()) {
      Class<?>[] paramTypes = ctor.getParameterTypes();
      if (paramTypes.length == argTypes.length) {
        boolean found = true;
        for (int i = 0; i < paramTypes.length; i++) {
          // Types must match exactly, with no widening, boxing or subtype match, so int.class
          // never matches Integer.class; the first matching declared constructor of any visibility
          // is returned.
          if (!paramTypes[i].equals(argTypes[i])) {
            found = false;
          }
        }
        if (found) return ctor;
      }
    }
    return null;
  }


  /**
   * Returns all methods declared on the given class and its supertypes.
   */
  public static Set<Method> getAllMethods(Class<?> clazz) {
    // Method equality includes the declaring class, so an override and the method it overrides are
    // both kept.
    Set<Method>  methods = new HashSet<Method>();
    for (Class<?> aClass : getAllSupertypes(clazz)) {
      Method[] methodList = aClass.getDeclaredMethods();
      for (Method m : methodList) {
        methods.add(m);
      }
    }
    return methods;
  }


  public static final boolean containsAny(String name, String[] fragments) {
    for (String fragment : fragments) {
      // Plain substring match; an empty fragment array gives false.
      if (name.contains(fragment)) {
        return true;
      }
    }
    return false;
  }

  public static boolean stackContainsAny(String[] fragments) {
    // The captured stack begins with this method's own frame, so a fragment matching this class's
    // name always matches.
    for (StackTraceElement element : new Throwable().getStackTrace()) {
      if (containsAny(element.getClassName(), fragments)) {
        return true;
      }
    }
    return false;
  }

  public static String findCallerOutside(String[] fragments) {
    // The first frames belong to this class, so fragments must cover its name for the search to
    // reach a real caller. The result reads like class.method:line, for example a.B.run:42; null
    // means every frame matched.
    for (StackTraceElement element : new Throwable().getStackTrace()) {
      if (!startsWithAny(element.getClassName(), fragments)) {
        StringBuilder sb = new StringBuilder();
        sb.append(element.getClassName())
                .append(".")
                .append(element.getMethodName())
                .append(":")
                .append(element.getLineNumber())
        ;
        return sb.toString();
      }
    }
    return null;
  }


  /**
   * Returns sub plus every superclass and interface reached from it, excluding Object; null or
   * Object gives an empty set, and the HashSet drops interfaces reached by several paths.
   */
  public static Set<Class<?>> getAllSupertypes(Class<?> sub) {
    Set<Class<?>> result = new HashSet<Class<?>>();
    if (sub == null || sub.equals(Object.class)) {
      return result;
    }
    result.add(sub);
    result.addAll(getAllSupertypes(sub.getSuperclass()));
    Class<?>[] itfs = sub.getInterfaces();
    for (Class<?> itf : itfs) {
      result.addAll(getAllSupertypes(itf));
    }
    return result;
  }

  private static final boolean startsWithAny(String clazz, String[] fragments) {
    for (String fragment : fragments) {
      if (clazz.startsWith(fragment)) {
        return true;
      }
    }
    return false;
  }

}
