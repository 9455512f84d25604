import java.lang.reflect.InvocationTargetException;

import javax.microedition.midlet.MIDlet;

import org.junit.runners.BlockJUnit4ClassRunner;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.Statement;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.classloader.MIDletClassLoader;

/**
 * Starts the MIDlet football in MicroEmulator without a window and runs each test method on the
 * test class as loaded by the MIDlet's own class loader, so the tests see the running MIDlet's
 * classes and MicroEmulator serves their resources. The loaded class's static start(midlet) runs
 * first.
 */
public class EmulatorRunner extends BlockJUnit4ClassRunner
{
    private final Class<?> loaded;

    public EmulatorRunner(Class<?> test) throws Exception
    {
        super(test);
        Headless.main(new String[] { "football" });
        MIDletClassLoader loader = (MIDletClassLoader) MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
        loader.addURL(test.getProtectionDomain().getCodeSource().getLocation());
        loaded = loader.loadClass(test.getName());
        loaded.getMethod("start", MIDlet.class).invoke(null, MIDletBridge.getCurrentMIDlet());
    }

    protected Object createTest() throws Exception
    {
        return loaded.getConstructor().newInstance();
    }

    protected Statement methodInvoker(final FrameworkMethod method, final Object test)
    {
        return new Statement()
        {
            public void evaluate() throws Throwable
            {
                try
                {
                    loaded.getMethod(method.getName()).invoke(test);
                }
                catch (InvocationTargetException e)
                {
                    throw e.getCause();
                }
            }
        };
    }
}
