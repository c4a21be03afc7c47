// Stand-in for Fabric Loader's test launch: JUnit runs every test class through the transforming loader.
package host.loader;

import org.junit.platform.launcher.LauncherInterceptor;

public final class TestBoot implements LauncherInterceptor {
	@Override
	public <T> T intercept(Invocation<T> invocation) {
		Thread thread = Thread.currentThread();
		ClassLoader previous = thread.getContextClassLoader();
		thread.setContextClassLoader(Knot.boot());
		try {
			return invocation.proceed();
		} finally {
			thread.setContextClassLoader(previous);
		}
	}

	@Override
	public void close() {}
}
