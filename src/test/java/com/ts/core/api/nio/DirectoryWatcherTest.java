/*
 * Checks that the directory watcher started by LoadDirectoryWatcher keeps reloading a bound
 * message resource after a watched folder is deleted, and that it also watches a folder created
 * while it runs. start builds a Spring context holding the AppContext, watcher and service beans
 * and fills AppContextResource.map. It then lays out a temporary WEB-INF/config/modules tree with
 * two JSON resources, points a mock servlet context at it and launches the watcher. The test edits
 * files and polls SimpleCachePool.resourceMap until the new title shows. stop shuts the watcher
 * down and puts back the application and servlet contexts captured before start.
 */
package com.ts.core.api.nio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.ts.core.api.cache.SimpleCachePool;
import com.ts.core.common.service.BaseServiceManger;
import com.ts.core.common.service.IBaseInvokeEvent;
import com.ts.core.context.AppContext;
import com.ts.core.context.AppContextResource;
import com.ts.core.context.messageresource.BindMessageResource;
import com.ts.core.context.messageresource.MessageResourceWatcher;
import com.ts.core.loader.LoadDirectoryWatcher;
import com.ts.core.loader.ServletContextLoaderListener;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Observable;
import java.util.Observer;

import javax.servlet.ServletContext;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockServletContext;

/** Job 3: LoadDirectoryWatcher watches the module folder; an edited message resource is read again by its bean. */
public class DirectoryWatcherTest {
	/**
	 * A class rule, so the module tree lasts for the whole class and is removed only after stop
	 * has run.
	 */
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	static GenericApplicationContext spring;
	static File modules;
	/**
	 * volatile because the observer writes it on the watcher's thread while the test thread reads
	 * it for the join.
	 */
	static volatile Thread watcherThread;
	static ApplicationContext before;
	static ServletContext beforeServlet;

	@BeforeClass
	public static void start() throws Exception {
		// Saved so stop can restore whatever global contexts were set before this class ran.
		before = AppContext.getApplicationContext();
		beforeServlet = AppContext.getServletContext();
		spring = new GenericApplicationContext();
		spring.registerBeanDefinition("appContext", new org.springframework.beans.factory.support.RootBeanDefinition(AppContext.class));
		spring.registerBeanDefinition("messageResourceWatcher", new org.springframework.beans.factory.support.RootBeanDefinition(MessageResourceWatcher.class));
		spring.registerBeanDefinition("baseService", new org.springframework.beans.factory.support.RootBeanDefinition(BaseServiceManger.class));
		// refresh creates the three beans; the test later reaches messageResourceWatcher through
		// AppContext.getBean.
		spring.refresh();
		// The prefix matches the folder created below under the temporary root, so module paths
		// resolve inside that tree.
		AppContextResource.map.put("modulesPathPrefix", "/WEB-INF/config/modules");
		AppContextResource.map.put("messageResourceWatcher", "messageResourceWatcher");
		modules = tmp.newFolder("WEB-INF", "config", "modules");
		new File(modules, "core/demo").mkdirs();
		// core/old exists only to be deleted mid-test, to show the watcher keeps working after
		// losing a watched folder.
		new File(modules, "core/old").mkdirs();
		write("core/demo/Demo.json", "one");
		write("core/old/Old.json", "x");
		// The file: prefix and FileSystemResourceLoader make the mock servlet context resolve
		// resource paths against the temporary root.
		AppContext.setServletContext(new MockServletContext("file:" + tmp.getRoot().getAbsolutePath(), new FileSystemResourceLoader()));
		new LoadDirectoryWatcher().execute(AppContext.getServletContext(), false);
		// Records the thread that delivers change notifications so the test can join it after
		// shutdown; at least one notification must arrive first, or watcherThread is still null
		// there.
		ServletContextLoaderListener.watch.watcher.addObserver(new Observer() {
			public void update(Observable o, Object arg) { watcherThread = Thread.currentThread(); }
		});
	}

	@AfterClass
	public static void stop() {
		// Shuts the watcher down here as well, so it also stops when the test failed before
		// reaching its own shutdown call.
		ServletContextLoaderListener.watch.shutdown();
		spring.close();
		new AppContext().setApplicationContext(before);
		AppContext.setServletContext(beforeServlet);
	}

	/**
	 * Replaces the file with a JSON resource whose appKey is demo and whose lang.title is the
	 * given text, e.g. title two gives {"appKey":"demo","lang":{"title":"two"}}.
	 */
	static void write(String name, String title) throws Exception {
		Files.write(new File(modules, name).toPath(), ("{\"appKey\":\"demo\",\"lang\":{\"title\":\"" + title + "\"}}").getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Polls up to 100 times at 100 ms (about 10 s) until the cached title is two, then returns the
	 * title either way, so a timeout fails as an assertEquals mismatch rather than a hang; a key
	 * that is never cached throws NullPointerException on the last line.
	 */
	static String title(String key) throws Exception {
		for (int i = 0; i < 100; i++) {
			BindMessageResource r = (BindMessageResource) SimpleCachePool.resourceMap.get(key);
			if (r != null && "two".equals(r.getLang().get("title")))
				break;
			Thread.sleep(100);
		}
		return (String) ((BindMessageResource) SimpleCachePool.resourceMap.get(key)).getLang().get("title");
	}

	@Test
	public void editedResourceIsReloadedEvenAfterAWatchedFolderIsDeleted() throws Exception {
		// The initial load marks each module file as original before any change is seen.
		assertEquals("original", SimpleCachePool.modulesFileMap.get("/core/demo/Demo.json").getModifyStatus());
		// first use of the resource binds it to its watcher bean, as the loader does
		AppContext.getBean("messageResourceWatcher", IBaseInvokeEvent.class).execute(null, null, null, null, null, "/core/demo/Demo.json");
		assertEquals("one", ((BindMessageResource) SimpleCachePool.resourceMap.get("/core/demo/Demo.json")).getLang().get("title"));

		// The file goes first because a folder can only be deleted once it is empty.
		new File(modules, "core/old/Old.json").delete();
		new File(modules, "core/old").delete();
		// Gives the watcher time to handle the deletion before the edit, so the reload is seen as
		// coming after it.
		Thread.sleep(500);
		write("core/demo/Demo.json", "two");
		assertEquals("two", title("/core/demo/Demo.json"));

		// a folder made while the watcher runs is watched too
		new File(modules, "core/fresh").mkdirs();
		Thread.sleep(500);
		write("core/fresh/Fresh.json", "one");
		Thread.sleep(500);
		// Binding happens only once the file exists, the same order as for Demo.json above.
		AppContext.getBean("messageResourceWatcher", IBaseInvokeEvent.class).execute(null, null, null, null, null, "/core/fresh/Fresh.json");
		write("core/fresh/Fresh.json", "two");
		assertEquals("two", title("/core/fresh/Fresh.json"));

		ServletContextLoaderListener.watch.shutdown();
		// join is capped at 5 s, so a watcher that never stops fails the assertion below instead
		// of blocking the run.
		watcherThread.join(5000);
		assertFalse("watcher thread ends on shutdown", watcherThread.isAlive());
		// The delete status recorded for Old.json shows that the deletion event reached the module
		// file map.
		assertEquals("delete", SimpleCachePool.modulesFileMap.get("/core/old/Old.json").getModifyStatus());
	}
}
