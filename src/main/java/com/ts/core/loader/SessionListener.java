/*
 * Tracks logged-in users in static maps shared by all sessions: loginMap holds the user by id,
 * loginTimes a comma-joined list of that user's login status values, and sessionMap the user id
 * for each session id. addLogin records a login, removeLogin takes one status off and drops the
 * user when none remain, and sessionDestroyed calls removeLogin for the ending session.
 * activeSessions is a counter changed under the class lock.
 */
package com.ts.core.loader;

import com.ts.core.common.constant.Globals;
import com.ts.core.context.RequestContext;
import com.ts.core.system.user.UserBean;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

public class SessionListener implements HttpSessionListener {

    public static int activeSessions = 0;


    /* 这里是保存登陆状态的，防止1个账号只允许登陆一次的 */
    public static Map<Integer, UserBean> loginMap = new HashMap<Integer, UserBean>();

    public static Map<Integer, String> loginTimes = new HashMap<Integer, String>();


    public static Map<String, Integer> sessionMap = new HashMap<String, Integer>();

    public SessionListener() {
        super();
    }

    public void sessionCreated(HttpSessionEvent event) {
        // Sessions that have no logged-in user attribute at creation are not counted.
        if (event.getSession().getAttribute(Globals.LOGIN_USER) == null)
            return;


        synchronized (SessionListener.class) {
            if (!sessionMap.containsKey(event.getSession().getId())) {
                activeSessions++;
            }
            activeSessions++;
        }
    }

    @Override
    public void sessionDestroyed(HttpSessionEvent event) {
        synchronized (SessionListener.class) {
            // The counter is never taken below zero.
            if (activeSessions > 0)
                activeSessions--;
        }


        UserBean user = (UserBean) event.getSession().getAttribute(Globals.LOGIN_USER);
        // When the session attribute is already gone, the user is looked up through the session's
        // id in sessionMap.
        if (user == null) {
            synchronized (SessionListener.class) {
                Integer userId = sessionMap.get(event.getSession().getId());
                if (userId != null) {
                    user = loginMap.get(userId);
                }
            }
        }

        if (user != null) {
            System.out.println("sessionid为" + event.getSession().getId() + "用户名为" + user.getName() + "退出系统。");
        }
        // A context carrying only the session id makes removeLogin remove just this session's
        // entry instead of every session of the user.
        RequestContext rc = new RequestContext();
        rc.setSessionId(event.getSession().getId());
        removeLogin(user, rc);
    }


    /**
     * The first login of a user id stores the user and maps the current session to it; later
     * logins of the same id only append a new status, e.g. stored "a" plus login "b" gives "a,b",
     * and their sessions are not added to sessionMap.
     */
    public static synchronized void addLogin(UserBean user, RequestContext requestContext) {
        if (!loginMap.containsKey(user.getId())) {
            loginMap.put(user.getId(), user);
            sessionMap.put(requestContext.getRequest().getSession().getId(), user.getId());
            loginTimes.put(user.getId(), user.getLoginstatus());
        } else {
            String loginStatus = loginTimes.get(user.getId());
            if (loginStatus.indexOf(user.getLoginstatus()) < 0) {
                loginStatus += "," + user.getLoginstatus();
                loginTimes.put(user.getId(), loginStatus);
            }
        }

    }

    public static synchronized void removeLogin(UserBean user, RequestContext requestContext) {
        if (user != null && loginMap.containsKey(user.getId())) {
            String loginStatus = loginTimes.get(user.getId());
            // With several statuses, every entry equal to this user's status is dropped and the
            // rest rejoined, so "a,b" removing "b" leaves "a" and the user stays in loginMap; with
            // one status the user is removed entirely.
            if (loginStatus.indexOf(",") >= 0) {
                String arr[] = loginStatus.split(",");
                String status = "";
                for (String str : arr) {
                    if (!str.equals(user.getLoginstatus())) {
                        if (status.equals("")) {
                            status = str;
                        } else {
                            status += "," + str;
                        }
                    }

                }
                loginTimes.put(user.getId(), status);
            } else {
                loginMap.remove(user.getId());
                loginTimes.remove(user.getId());
            }

            // A null context removes every session entry for this user, scanning a copy of the
            // keys so removal does not disturb iteration.
            if (requestContext == null) {
                Object arr[] = sessionMap.keySet().toArray();
                for (int i = 0; i < arr.length; i++) {
                    String key = (String) arr[i];
                    Integer userId = sessionMap.get(key);
                    if (userId.intValue() == user.getId().intValue()) {
                        sessionMap.remove(key);
                    }
                }
                return;
            }

            // Otherwise only one session entry goes, taken from the live request's session if
            // present, else from the stored session id.
            if (requestContext.getRequest() != null)
                sessionMap.remove(requestContext.getRequest().getSession().getId());
            else if (requestContext.getSessionId() != null)
                sessionMap.remove(requestContext.getSessionId());

        }


    }

    /**
     * Online means the user's id is in loginMap; the request context is not consulted.
     */
    public static synchronized boolean isOnline(UserBean user, RequestContext requestContext) {
        if (!loginMap.containsKey(user.getId()))
            return false;

        if (!loginMap.containsKey(user.getId()))
            return false;

        return true;
    }
}
