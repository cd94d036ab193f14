/*
 * Watches a directory tree for created, modified and deleted entries and passes each event to
 * registered observers as a FileSystemEventArgs. The constructor walks the tree and registers
 * every directory with one WatchService. It also seeds SimpleCachePool.modulesFileMap with the
 * dotted entries each directory lists. execute() then runs processEvents on a single background
 * thread, which registers newly created directories the same way and calls notifiy for each event.
 * The directories map ties each WatchKey to its path: the constructor fills it before execute, and
 * afterwards only the event thread changes it. The static getFilePath search also adds cache
 * entries, but only for keys not yet present.
 */
package com.ts.core.api.nio;

import com.ts.core.api.cache.SimpleCachePool;
import com.ts.core.common.constant.Globals;
import com.ts.core.context.AppContext;
import com.ts.core.context.AppContextResource;
import com.ts.core.context.MatchPatternParser;
import com.ts.core.context.ResourceFileCacheDesc;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchEvent.Kind;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Observable;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

public class DirectoryWatcher extends Observable
{
  /**
   * Unchecked generic cast through the raw WatchEvent type, so the loop can treat an event's
   * context as a Path without a warning at each use.
   */
  static <T> WatchEvent<T> cast(WatchEvent<?> event)
  {
    return (WatchEvent) event;
  }
  
  public DirectoryWatcher(String dirPath) throws IOException
  {
    Path dir = Paths.get(dirPath);
    watcher = FileSystems.getDefault().newWatchService();
    // If any directory cannot be registered, the watch service is closed before the exception is
    // rethrown, so the half-built watcher does not keep it open.
    try
    {
      // Java runs the field initializers before the constructor body, wherever they are declared,
      // so directories and executor already exist when registerTree runs here.
      registerTree(dir);
    }
    catch (IOException | RuntimeException e)
    {
      watcher.close();
      throw e;
    }
  }
  
  private WatchService watcher;
  /**
   * One worker thread, so events are processed and observers called one at a time, off the
   * caller's thread.
   */
  private ExecutorService executor = Executors.newSingleThreadExecutor();
  
  // maps each registered key back to the directory it watches
  private Map<WatchKey, Path> directories = new HashMap<WatchKey, Path>();
  
  /**
   * FutureTask runs its callable at most once, so calling execute again after the loop has started
   * or finished does not start a second loop.
   */
  public void execute()
  {
      executor.execute(task);
  }
  
  /**
   * Closing the watch service makes a blocked take() throw ClosedWatchServiceException, which ends
   * the event loop inside the task; the executor's thread is then stopped.
   */
  public void shutdown() throws IOException {
	  watcher.close();
	  executor.shutdownNow();
  }
  
  
  /**
   * Callable adapter that hands the event loop to the executor; call blocks until processEvents
   * returns.
   */
  FutureTask<Integer> task = new FutureTask<Integer>(new Callable<Integer>()
  {
    public Integer call() throws InterruptedException
    {
      processEvents();
      return 5;
    }
  });

  private void registerTree(Path start) throws IOException{ 
	  
	  // preVisitDirectory is called for the start directory and for each subdirectory, so every
	  // level is registered and scanned; files are reached only through the f.list() scan, not
	  // through visitFile.
	  Files.walkFileTree(start, new SimpleFileVisitor<Path>() {
		  @Override
          public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) 
                  throws IOException {   
                	  registerPath(dir);
                      File f=new File(dir.toString());
                      String name=dir.toString();
                      // f.list() returns subdirectories as well as files, so a directory with a
                      // dot in its name is cached too.
                      String[] fs=f.list();
                      for(int i=0;i<fs.length;i++){
                    	// entries containing a dot are cached as module files
                    	String path = name+"\\"+fs[i];
                    	// The name is joined with a backslash and then every backslash becomes a
                    	// slash, so C:\m plus a.js ends up as C:/m/a.js.
                    	path = path.replaceAll("\\\\", "/");
                    	// The test covers only the entry name, so a dot in a parent directory
                    	// name does not count.
                    	if(fs[i].indexOf(".")>0){
                    		  // Reached only when the first dot is past position 0: "a.js" (index
                    		  // 1) is cached, ".svn" (index 0) is not.
                    		  String prefix =(String)AppContextResource.get("modulesPathPrefix");
                              String relatePath=path.substring(path.indexOf(prefix)+prefix.length());
                              relatePath = MatchPatternParser.formatToModuleFileName(path);
                              ResourceFileCacheDesc bean = new ResourceFileCacheDesc();
                              bean.setKey(relatePath);
                              bean.setModifyStatus(Globals.RECORDOPERATETYPE.original.name());
                              // put replaces any entry already under this key, so registering a
                              // tree again resets those cached statuses to original, unlike
                              // createResourceFileCache, which keeps existing entries.
                              SimpleCachePool.modulesFileMap.put(relatePath, bean);
                    	  }
                      }
                      return FileVisitResult.CONTINUE;   
		            }
	  });
  }
  
  /**
	 * 在模块目录中查找文件的绝对路径
	 * @param fileName
	 * @return
	 */
	public static String getFilePath(String fileName){
		String modulesPathPrefix = AppContextResource.getStr("modulesPathPrefix");
		// Searches depth first under the servlet real path of the module prefix and returns the
		// absolute path of the first match, or an empty string when nothing matches.
		String realPath = AppContext.getServletContext().getRealPath(modulesPathPrefix);
		File file = new File(realPath);
		//存放结果的数组，由于要在递归的时候被赋值
		File[] listfile = new File[1];
		File [] files = file.listFiles();
		for(int i=0;i<files.length;i++){
			// Once a match has been stored, the remaining top-level entries are not searched.
			if(listfile[0]==null){
				listFile(files[i],fileName,listfile);
			}
		}
		String path ="";
		if(listfile[0]!=null){
			path = listfile[0].getAbsolutePath();
		}
		return path;
	}
	/**
	 * 查找文件
	 * @param file
	 * @param fileName
	 * @param listfile
	 */
	private static void listFile(File file, String fileName,File[] listfile){
		// Shared one-slot result: once it is filled, every remaining recursive call returns at
		// once, so only the first match in listing order is kept and cached.
		if(listfile[0]!=null){
			return;
		}
		if(file.isDirectory()){
			File[] files = file.listFiles();
			for(int i=0;i<files.length;i++){
				listFile(files[i],fileName,listfile);
			}
		}else{
			//判断是否是要获取的文件
			if(file.getName().equals(fileName)){
				listfile[0] = file;
				//创建缓存
				createResourceFileCache(file);
			}else{
				String path = file.getAbsolutePath();
				path = path.replaceAll("\\\\", "/");
				// The suffix match lets fileName carry parent folders: "js/a.js" matches
				// /root/mod/js/a.js but not /root/mod/xjs/a.js because of the leading slash; a
				// fileName that already starts with "/" is matched as given.
				if(path.endsWith("/"+fileName) || (fileName.startsWith("/") && path.endsWith(fileName))){
					listfile[0] = file;
					//创建缓存
					createResourceFileCache(file);
				}
			}
			
		}
	}
	
	private static void createResourceFileCache(File file){
		String filePath = file.getAbsolutePath();
		String prefix = (String)AppContextResource.get("modulesPathPrefix");
		String subFileName = filePath.substring(filePath.indexOf(prefix)+prefix.length());
		subFileName = MatchPatternParser.formatToModuleFileName(filePath);
		
		// Unlike registerTree, this leaves an existing entry untouched, so a status already set by
		// an observer survives a lookup.
		if(!SimpleCachePool.modulesFileMap.containsKey(subFileName)){
			ResourceFileCacheDesc bean = new ResourceFileCacheDesc();
			bean.setKey(subFileName);
			bean.setModifyStatus(Globals.RECORDOPERATETYPE.original.name());
			SimpleCachePool.modulesFileMap.put(subFileName, bean);
		}
		
	}
  
  private void registerPath(Path path) throws IOException
  {
    // Only the three entry kinds are requested; the watch service can still deliver OVERFLOW
    // without being asked for it.
    WatchKey key = path.register(watcher, StandardWatchEventKinds.ENTRY_CREATE, StandardWatchEventKinds.ENTRY_MODIFY, StandardWatchEventKinds.ENTRY_DELETE);
    directories.put(key, path);
  }
  
  // blocks on the watch service and forwards every event to the observers
  void processEvents()
  {
    while (true)
    {
      WatchKey key = null;
      try
      {
        // take blocks until some registered directory has pending events.
        key = watcher.take();
      }
      catch (InterruptedException e)
      {
        e.printStackTrace();
        // Restores the interrupt flag that shutdownNow raised, then leaves the loop so the worker
        // thread can end.
        Thread.currentThread().interrupt();
        return;
      }
      Iterator<WatchEvent<?>> iter = key.pollEvents().iterator();
      while (iter.hasNext())
      {
        WatchEvent<?> event = iter.next();
        Kind<?> kind = event.kind();
        WatchEvent<Path> ev = cast(event);
        if (kind == StandardWatchEventKinds.ENTRY_CREATE)
        {
          // A created directory has its whole subtree registered and scanned, since none of its
          // subdirectories are watched yet.
          Path child = directories.get(key).resolve(ev.context());
          if (Files.isDirectory(child))
          {
            try
            {
              registerTree(child);
            }
            catch (IOException e)
            {
              e.printStackTrace();
            }
          }
        }
        // Every event, including one for a new directory, is passed on with the directory path and
        // the entry name joined by a backslash.
        this.notifiy((directories.get(key).toFile().getAbsolutePath()+"\\"+event.context()), kind);
      }
      // reset returns false once a key is no longer valid, e.g. its directory was deleted: that
      // directory is dropped, and the loop ends only when none is left.
      if (!key.reset()) { directories.remove(key); if (directories.isEmpty()) break; }
    }
  }
  
  void notifiy(String fileName,Kind<?> kind) {
	  // setChanged is required because Observable.notifyObservers does nothing unless the changed
	  // flag is set, and it clears the flag afterwards; observers run on the event thread.
	  setChanged();
	  this.notifyObservers(new FileSystemEventArgs(fileName, kind));
  }
  
}
