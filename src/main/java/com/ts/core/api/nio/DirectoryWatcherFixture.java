/*
 * Connects a DirectoryWatcher to the module file cache. watchFile starts watching a directory, and
 * the inner Logger turns each event into a status on the matching ResourceFileCacheDesc in
 * SimpleCachePool.modulesFileMap. A cached entry that is changed or deleted also triggers the
 * service named on it through executeWatcher.
 */
package com.ts.core.api.nio;

import com.ts.core.api.cache.SimpleCachePool;
import com.ts.core.common.constant.Globals;
import com.ts.core.common.service.IBaseInvokeEvent;
import com.ts.core.context.AppContext;
import com.ts.core.context.MatchPatternParser;
import com.ts.core.context.ResourceFileCacheDesc;
import com.ts.core.util.StringUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.StandardWatchEventKinds;
import java.util.Observable;
import java.util.Observer;

public class DirectoryWatcherFixture {

	private static final String DIR_PATH = System.getProperty("user.dir");
	private static final File DIR = new File(DIR_PATH);
	
	DirectoryWatcher watcher = null;
	
	public class Logger implements Observer {
		@Override
		public void update(Observable o, Object arg) {
			FileSystemEventArgs events = (FileSystemEventArgs)arg;
			String fileName = MatchPatternParser.formatToModuleFileName(events.getFileName());
			String status = "";
			// An unknown path is only added with status original; no service is called for it.
			if(!SimpleCachePool.modulesFileMap.containsKey(fileName)){//新增
				status = Globals.RECORDOPERATETYPE.original.name();
				ResourceFileCacheDesc bean = new ResourceFileCacheDesc();
				bean.setModifyStatus(status);
				bean.setKey(fileName);
				SimpleCachePool.modulesFileMap.put(fileName, bean);
			}else{//修改,删除
				ResourceFileCacheDesc bean = SimpleCachePool.modulesFileMap.get(fileName);
				// A create event for a key that is already cached means the file was replaced,
				// so it is handled as a modification.
				if(events.getKind().name().equals(StandardWatchEventKinds.ENTRY_MODIFY.name())
						|| events.getKind().name().equals(StandardWatchEventKinds.ENTRY_CREATE.name()))//修改
					status = Globals.RECORDOPERATETYPE.edit.name();
				else if(events.getKind().name().equals(StandardWatchEventKinds.ENTRY_DELETE.name()))//删除
					status = Globals.RECORDOPERATETYPE.delete.name();
				bean.setModifyStatus(status);
				//执行刷新操作
				executeWatcher(bean);
			}
		}
    }
	
	/**
	 * 调用文件绑定的服务
	 * @param bean
	 */
	private void executeWatcher(ResourceFileCacheDesc bean){
		// Entries without a bound service name stop here, so only cached files that carry one
		// trigger a call.
		if(StringUtils.isNoValue(bean.getServiceName())){
			return ;
		}
	  // The service is looked up by bean name on each call; failures inside execute are printed
	  // and swallowed, so they do not end the watch loop that is calling this observer.
	  IBaseInvokeEvent invokService  = AppContext.getBean(bean.getServiceName(), IBaseInvokeEvent.class);
	  try {
		invokService.execute(null,null,AppContext.getBaseService(),bean,null,bean.getKey());
	  } catch (Exception e) {
		e.printStackTrace();
	  }
	}

	public void shutdown(){
		// Does nothing if watchFile was never called.
		if(watcher != null){
			try {
				watcher.shutdown();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
	}
	
	public void watchFile(String sysPath) throws IOException, InterruptedException {
		// Construction already registers the tree and fills the cache, and the observer is added
		// before execute starts the loop, so it receives every event the loop delivers.
		watcher =  new DirectoryWatcher(sysPath);
		Logger logger = new Logger();
		watcher.addObserver(logger);
		watcher.execute();
	}


}
