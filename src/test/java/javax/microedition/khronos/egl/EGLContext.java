package javax.microedition.khronos.egl;

/**
 * Stand-in for the framework's EGLContext, tests only: the real one's class setup loads native EGL,
 * which the test JVM lacks (Robolectric leaves javax.* to the plain class path).
 */
public abstract class EGLContext
{
}
