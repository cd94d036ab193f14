/*
 * Stand-alone console check of the JDK WatchService: main starts one non-daemon thread that
 * watches a single fixed directory, not its subdirectories, and prints every event until that
 * directory's key becomes invalid.
 */
package com.ts.core.api.nio;

import java.nio.file.FileSystems;
import java.nio.file.Paths;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;

/**
 * 纯JDK实现文件监听<br>
 * 
 */
public class TestFileListner {

    public static void main(String[] args) throws Exception {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    System.out.println("start watch");
                    watch();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 侦听目录， 无需其他第三方依赖包
     * */
    private static void watch() throws Exception {// 侦听目录
        WatchService watchService = FileSystems.getDefault().newWatchService();// 创建watchService  
        Paths.get("E:/project/FAP/soft")
                .register(watchService, StandardWatchEventKinds.ENTRY_CREATE,
                        StandardWatchEventKinds.ENTRY_DELETE,
                        StandardWatchEventKinds.ENTRY_MODIFY,StandardWatchEventKinds.OVERFLOW);

        WatchKey key;
        do {
            // After each batch, reset re-arms the key; when it returns false the directory is no
            // longer watched and watch returns.
            key = watchService.take();
            //针对事件的处理
            for (WatchEvent<?> event : key.pollEvents()) {
                // count is above 1 when the same event on the same entry was repeated before it
                // was read.
                System.out.println(event.context() + "发生了" + event.kind() + "事件"+event.count());
            }
        } while (key.reset());
    }

}
