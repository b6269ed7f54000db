/*
 * Main test menu whose buttons open a guide page, the slow list, a web page and the leaking
 * screen, run a network request, or throw a crash. On the first creation in a process it also
 * seeds a SharedPreferences file and the database through DBManager. The network button shows a
 * blocking spinner and starts NetWorkAsyncTask. Its background step sends one request and
 * downloads one image. Back on the main thread, onPostExecute dismisses the spinner and shows
 * either a success dialog or a failure toast. onDestroy closes the database, cancels any running
 * task and dismisses the spinner.
 */
package com.taobao.prettyfish;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.alibaba.apmplus.agent.android.instrumentation.net.urlconnection.HttpURLConntectionInstrumentation;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class MainTestActivity extends Activity {
    private DBManager dbManager;
    /**
     * Static, so it outlives this activity: later instances in the same process skip seeding and
     * leave dbManager null.
     */
    private static boolean isInitDB = false;

    private AlertDialog mAlertDialog;

    private ProgressDialog progressDialog;
    /**
     * Reused across clicks to tell whether a request is still running.
     */
    private NetWorkAsyncTask mNetWorkAsyncTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Button btn_guide = (Button) findViewById(R.id.btn_guide);
        btn_guide.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainTestActivity.this, WebActivity.class);
                intent.putExtra("url", "https://guide.example/note/472791");
                intent.putExtra("title", "操作指南");
                startActivity(intent);
            }
        });

        Button btn_fps = (Button) findViewById(R.id.btn_fps);
        btn_fps.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainTestActivity.this, ListActivity.class));
            }
        });

        Button btn_web = (Button) findViewById(R.id.btn_web);
        btn_web.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainTestActivity.this, WebActivity.class);
                intent.putExtra("url", "https://h5.m.taobao.com/headlines/hlHomepage.html");
                intent.putExtra("title", "淘宝头条");
                startActivity(intent);
            }
        });

        Button btn_memleak = (Button) findViewById(R.id.btn_memleak);
        btn_memleak.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainTestActivity.this, LeakyActivity.class));
            }
        });

        Button btn_network = (Button) findViewById(R.id.btn_network);
        btn_network.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each click builds a new dialog and replaces the field, so onPostExecute
                // dismisses the most recent one.
                progressDialog = new ProgressDialog(MainTestActivity.this);
                progressDialog.setTitle("提示信息");
                progressDialog.setMessage("正在发送网络请求...");
                progressDialog.setCancelable(false);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.show();

                // Starts a task only if none exists or the last one finished. A click while one is
                // running cancels it instead. AsyncTask then calls onCancelled rather than
                // onPostExecute.
                if (mNetWorkAsyncTask == null || mNetWorkAsyncTask.getStatus() == AsyncTask.Status.FINISHED) {
                    mNetWorkAsyncTask = new NetWorkAsyncTask();
                    mNetWorkAsyncTask.execute("");
                } else {
                    mNetWorkAsyncTask.cancel(true);
                    mNetWorkAsyncTask = null;
                }
            }
        });

        Button btn_crash = (Button) findViewById(R.id.btn_crash);
        btn_crash.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Throws from the click handler on the main thread, and nothing here catches it.
                throw new NullPointerException();
            }
        });

        initDB();
    }

    private void initDB() {
        // Seeding runs once per process; the flag is set afterwards whichever branch ran.
        if (!isInitDB) {
            dbManager = new DBManager(MainTestActivity.this);
            addSharedPreferences();
            addDatabase();
        }
        isInitDB = true;
    }

    private void addSharedPreferences() {
        SharedPreferences mySharedPreferences = getSharedPreferences("test", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        // Clearing first leaves exactly six keys, name0 to name2 and habit0 to habit2, each set to
        // a fixed value. commit writes them synchronously.
        editor.clear();
        for (int i = 0; i < 3; i++) {
            editor.putString("name" + i, "alex");
            editor.putString("habit" + i, "playplayplay");
        }
        editor.commit();
    }

    public void addDatabase() {
        // Deletes before adding, so each seeding leaves 20 rows built from i = 0..19, for example
        // ("Alex3", 3, "hot baby3").
        dbManager.delete();
        ArrayList<Person> persons = new ArrayList<Person>();
        for (int i = 0; i < 20; i++) {
            persons.add(new Person("Alex" + i, i, "hot baby" + i));
        }
        dbManager.add(persons);
    }

    private void downloadImg(String urlstr) {
        HttpURLConnection con = null;
        try {
            URL url = new URL(urlstr);
            // The connection is passed through the instrumentation's openConnection and then cast
            // back to HttpURLConnection.
            con = (HttpURLConnection) HttpURLConntectionInstrumentation.openConnection(url.openConnection());
            con.setDoInput(true);
            con.connect();
            InputStream inputStream = con.getInputStream();
            try {
                // The decoded bitmap is discarded; the call only reads the response body. The
                // inner finally closes the stream even if decoding throws.
                BitmapFactory.decodeStream(inputStream);
            } finally {
                inputStream.close();
            }
        } catch (Exception e) {
        } finally {
            // Runs on success and failure alike; con stays null only if creating the URL or
            // opening the connection failed.
            if (con != null) {
                con.disconnect();
            }
        }
    }

    /**
     * The generic types are String parameters, Boolean progress and a Boolean result. The String
     * argument is never read.
     */
    public class NetWorkAsyncTask extends AsyncTask<String, Boolean, Boolean> {
        /**
         * 重写AsyncTask中的方法
         **/

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // 此方法用于进行 异步任务
            Boolean success = true;
            // downloadImg catches its own exceptions, so success becomes false only when
            // sendRequest throws.
            try {
                TestHttpUtil.sendRequest("http://baichuan.taobao.com", "");
                downloadImg("http://www.cetour.com/editor/UEditor/net/upload/6357443507246237383276201.png");
            } catch (Exception e) {
                success = false;
            }
            return success;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // 此方法 在执行完异步任务之后执行，在主线程中运行
            super.onPostExecute(result);
            // Uses the activity's progressDialog field, so it depends on that field being set by
            // the click that started the task.
            progressDialog.dismiss();
            if (result) {
                dialog();
            } else {
                Toast.makeText(MainTestActivity.this, "网络请求失败!", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    private void dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("网络请求发起成功");
        builder.setMessage("请确保您已开启“网络抓包”监测，网络详情请在“网络数据”查看。");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 确定按钮事件
                dialog.dismiss();
            }
        });
        mAlertDialog = builder.create();
        mAlertDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dbManager != null) {
            dbManager.closeDB();
        }
        // Cancelling here keeps onPostExecute from running after the activity is destroyed; the
        // dialog is dismissed and its reference dropped.
        if (mNetWorkAsyncTask != null) {
            mNetWorkAsyncTask.cancel(true);
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }
}
