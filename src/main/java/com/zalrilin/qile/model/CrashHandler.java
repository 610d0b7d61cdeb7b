/*
 * Installs a process-wide uncaught exception handler that saves the crash's stack trace and time
 * in shared preferences, then passes the exception on to the handler that was installed before it.
 * init must run first: it stores the context that the preferences write and the Handler message
 * use, and it registers the singleton as the default handler. On a crash, uncaughtException hands
 * the work to a pooled thread. That thread posts a log message, saves the record and then calls
 * the earlier handler.
 */
package com.zalrilin.qile.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zalrilin.qile.bean.BugBean;
import com.zalrilin.qile.util.DateTime;
import com.zalrilin.qile.util.GetResource;
import com.zalrilin.qile.util.LogUtil;
import com.zalrilin.qile.util.ThreadPoolUtil;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * desc : 异常处理类, 当程序异常时将异常信息保存到设备中
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static CrashHandler instance;
    /**
     * The handler that was the default before init. If it is null, the crash is only saved and
     * nothing else handles it.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;
    /**
     * Static and set by init. The Handler message and setBugPreferences both dereference it, so
     * init must come before any crash or any direct setBugPreferences call.
     */
    private static Context context;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        if(instance==null) {
            synchronized (CrashHandler.class) {
                if(instance==null) {
                    instance=new CrashHandler();
                }
            }
        }
        return instance;
    }

    public void init(Context ctx) {
        context = ctx;
        //再次初始化时不把自己当作默认处理器
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        LogUtil.i("CrashHandler", "执行了uncaughtException" + "方法");
        // Only one thread at a time can submit its crash to the pool. The lock is released once
        // the task is queued, not when it finishes.
        synchronized (this) {
            if(ex != null) {
                handleException(thread, ex);
            } else if(ex == null && defaultHandler!=null) {
                defaultHandler.uncaughtException(thread, ex);
            } else {
                LogUtil.i("CrashHandler", "处理异常信息失败");
            }
        }
    }

    private void handleException(final Thread thread, final Throwable ex) {
        LogUtil.i("CrashHandler", "执行了handleException"+ "方法,ex = "+ex.getMessage());
        // Runs on a pool thread. Looper.prepare gives that thread a looper, and Looper.loop at the
        // end keeps the thread from returning.
        ThreadPoolUtil.threadCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                LogUtil.i("CrashHandler", "执行了自定义处理异常,可以选择弹出提示或者弹出对话框");
                // The message goes to the looper that the Handler field is bound to, which belongs
                // to the thread that constructed this singleton, not to the pool thread.
                handler.sendEmptyMessage(1);
                //保存崩溃信息（Looper.loop() 不会返回，须在其之前执行）
                saveAndSendBug(ex);
                //保存后交给默认处理器结束进程
                if (defaultHandler != null) {
                    defaultHandler.uncaughtException(thread, ex);
                }
                Looper.loop();
            }
        });
    }

    /**
     * Built with the no-argument constructor, so it binds to the looper of the thread that first
     * calls getInstance. That thread must already have a looper.
     */
    Handler handler = new Handler(){
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // 记录提示信息
                    LogUtil.i("CrashHandler", GetResource.getResourceString(context, "crashhandler_show"));
                    break;

                default:
                    break;
            }
        }
    };

    private void saveAndSendBug(Throwable ex) {
        LogUtil.i("CrashHandler", "执行了saveAndSendBug");
        StringWriter stack=new StringWriter();
        PrintWriter writer=new PrintWriter(stack);
        // printStackTrace also writes any cause chain, so bugMsg holds the full multi-line trace
        // text.
        ex.printStackTrace(writer);//异常转成String
        BugBean bugBean=new BugBean();
        bugBean.bugMsg=stack.toString();//异常信息
        bugBean.bugTime=DateTime.dateFormat();//异常发生时间
        // 关闭
        writer.close();
        //保存异常信息
        setBugPreferences(bugBean);
    }

    //实体类保存
    public void setBugPreferences(final BugBean bugBean) {
        LogUtil.i("CrashHandler", "执行了setBugPreferences");
        // 使用SharedPreferences存储bug信息
        SharedPreferences sp=context.getSharedPreferences("savebug", Context.MODE_PRIVATE);
        // The keys in the savebug file are fixed, so each crash overwrites the previous record.
        // commit writes synchronously, so the record is stored before handleException passes the
        // crash to the default handler.
        SharedPreferences.Editor editor=sp.edit();
        editor.putString("bugMsg", bugBean.bugMsg);
        editor.putString("bugTime", bugBean.bugTime);
        // 提交
        editor.commit();
    }
}
