/*
 * Exercises the app's networking, background tasks, DAOs, sync and database helper directly,
 * without any screens. Where HTTP is needed, a local HttpServer is started for that test on a free
 * port and answers by path. It can echo the request back, fail with status 500, or serve two pages
 * of sync data chosen by the posted timestamp. Every callback is waited on through
 * AppHarness.call. The DAO tests use two VideoDto rows that differ only in path and creation time.
 */
package com.valsaza.midolo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.j256.ormlite.table.TableUtils;
import com.sun.net.httpserver.HttpServer;
import com.valsaza.core.helpers.CallBackBlock;
import com.valsaza.core.networks.BaseRequest;
import com.valsaza.core.networks.BaseRespone;
import com.valsaza.core.networks.HttpParams;
import com.valsaza.core.syncoffline.SyncConfig;
import com.valsaza.core.syncoffline.SyncOffline;
import com.valsaza.core.syncoffline.UpdateLogDao;
import com.valsaza.core.syncoffline.UpdateLogDto;
import com.valsaza.core.utils.NSError;
import com.valsaza.midolo.dataaccess.ApiDA;
import com.valsaza.midolo.dataaccess.DbHelper;
import com.valsaza.midolo.models.ModelRequestType;
import com.valsaza.midolo.models.business.BaseBS;
import com.valsaza.midolo.models.daos.VideoDao;
import com.valsaza.midolo.models.dtos.VideoDto;

import org.junit.After;
import org.junit.Test;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** ApiDA, BaseBS, the DAOs and SyncOffline, with a small HTTP server on 127.0.0.1 where one is needed. */
public class CoreTest extends AppHarness {
    /**
     * JUnit makes a new instance for each test, so this stays null in tests that never call
     * startHttp.
     */
    private HttpServer http;
    /**
     * Records each timestamp posted to /sync, in order, so a test can check the paging sequence.
     */
    private final List<String> timestamps = new ArrayList<String>();

    /**
     * Gson target for the /echo reply, with field names matching the four keys the handler writes.
     */
    public static class Echo {
        String method, query, contentType, body;
    }

    /** /echo answers with the request it got, /fail with status 500, /sync with pages of videos. */
    private String startHttp() throws Exception {
        // Port 0 lets the system pick a free port, and a backlog of 0 means the system default.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String path = exchange.getRequestURI().getPath();
            JsonObject reply = new JsonObject();
            if (path.equals("/sync")) {
                // Only the /sync path parses the body, which must be a JSON object with a
                // timestamp key.
                String timestamp = JsonParser.parseString(body).getAsJsonObject().get("timestamp").getAsString();
                timestamps.add(timestamp);
                // Timestamp 0 gets a full page of two rows plus timestamp t1. Any later timestamp
                // gets one row that changes a's duration to 9 and carries t2 inside the item.
                // JsonParser reads leniently, which is why single quotes work.
                reply = JsonParser.parseString(timestamp.equals("0")
                        ? "{'timestamp':'t1','items':[{'localPath':'a','duration':1},{'localPath':'b','duration':2}]}"
                        : "{'items':[{'localPath':'a','duration':9,'updateTimestamp':'t2'}]}").getAsJsonObject();
            } else {
                reply.addProperty("method", exchange.getRequestMethod());
                reply.addProperty("query", exchange.getRequestURI().getRawQuery());
                reply.addProperty("contentType", exchange.getRequestHeaders().getFirst("Content-Type"));
                reply.addProperty("body", body);
            }
            byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
            // Only /fail gets 500, and the JSON body is sent in either case with its exact length.
            exchange.sendResponseHeaders(path.equals("/fail") ? 500 : 200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        http.start();
        // The trailing slash lets tests append echo, fail or sync.
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    @After
    public void stopHttp() {
        if (http != null) {
            http.stop(0);
        }
    }

    @Test
    public void apiDaPostsGetsTakesAContentTypeAndReportsErrors() throws Exception {
        String url = startHttp();
        HttpParams params = new HttpParams();
        // The space in this value shows how each path encodes it: the JSON body keeps it, while
        // the GET query turns it into a plus sign.
        params.put("q", "a b");
        BaseRequest request = new BaseRequest();
        request.setValueOfAttribute("n", 2);

        // Without a content type, ApiDA posts JSON, built from the HttpParams here and from the
        // BaseRequest's attributes in the next call.
        Echo post = (Echo) call(block -> ApiDA.getInstance().request(url + "echo", params, Echo.class, block));
        assertEquals("POST", post.method);
        assertEquals("application/json", post.contentType);
        assertEquals("a b", JsonParser.parseString(post.body).getAsJsonObject().get("q").getAsString());
        Echo posted = (Echo) call(block -> ApiDA.getInstance().request(url + "echo", request, Echo.class, block));
        assertEquals(2, JsonParser.parseString(posted.body).getAsJsonObject().get("n").getAsInt());

        // requestGet hands back the raw body as a string, so the test parses it itself.
        Echo get = new Gson().fromJson((String) call(block -> ApiDA.getInstance().requestGet(url + "echo", params, block)), Echo.class);
        assertEquals("GET", get.method);
        assertEquals("q=a+b", get.query);

        // An explicit form content type makes the body n=2 instead of JSON. The next call checks
        // that JSON is the default again, so the choice does not carry over between calls.
        Echo form = (Echo) call(block -> ApiDA.getInstance().request(url + "echo", request, "application/x-www-form-urlencoded", Echo.class, block));
        assertEquals("application/x-www-form-urlencoded", form.contentType);
        assertEquals("n=2", form.body);
        assertEquals("application/json", ((Echo) call(block -> ApiDA.getInstance().request(url + "echo", request, Echo.class, block))).contentType);

        // The overload without a result class still reports the HTTP status as the NSError code.
        assertEquals(500, ((NSError) call(block -> ApiDA.getInstance().request(url + "fail", params, block))).getCode());
    }

    /**
     * BaseBS subclass that counts its runs and returns its first parameter as the result, so each
     * entry point can be seen to reach excute.
     */
    static class Counter extends BaseBS {
        final AtomicInteger runs = new AtomicInteger();

        @Override
        public void excute(ModelRequestType.RequestType type, CallBackBlock resultBlock, Object... params) {
            runs.incrementAndGet();
            resultBlock.onSuccess(params[0]);
        }
    }

    @Test
    public void baseBsRunsInBackgroundAndRepeatsUntilCancelled() throws Exception {
        Counter counter = new Counter();
        // The repeating run is started without a callback and is later stopped by cancelTask under
        // the name task.
        counter.excuteInBackgroundRepeatTask(ModelRequestType.RequestType.VIDEO_REQUEST, null, 100, "task", "again");
        // At least three runs show that it repeats.
        await(() -> counter.runs.get() >= 3);
        assertEquals("once", call(block -> counter.excuteInBackground(ModelRequestType.RequestType.VIDEO_REQUEST, block, "once")));
        assertEquals("cpu", call(block -> counter.excuteInBackgroundHighCPU(ModelRequestType.RequestType.VIDEO_REQUEST, block, "cpu")));
        BaseBS.cancelTask("task");
        // The first sleep lets any run already under way finish. The count taken then must stay
        // the same over the next 1.2 seconds.
        Thread.sleep(700);
        int stopped = counter.runs.get();
        Thread.sleep(1200);
        assertEquals(stopped, counter.runs.get());
    }

    /**
     * The creation time is what orders getListVideo.
     */
    private static VideoDto video(String path, long createdAt) {
        VideoDto video = new VideoDto();
        video.setLocalPath(path);
        video.setCreateAt(new Date(createdAt));
        return video;
    }

    @Test
    public void daoPlainWrites() throws Exception {
        VideoDao dao = VideoDao.getInstance();
        VideoDto old = video("old", 1000);
        // create and update return the number of rows changed, which is 1 here.
        assertEquals(1, dao.create(old));
        assertTrue(dao.isCreateOrUpdate(video("new", 2000)));
        old.setStatus(1);
        assertEquals(1, dao.update(old));
        assertEquals(1, dao.getById(old.getClientId()).getStatus());
        assertEquals("old", ((VideoDto) dao.getByClass(VideoDto.class, old.getClientId())).getLocalPath());
        assertEquals(2, dao.getAll().size());
        // getListVideo puts the newest creation time first, so new (2000) comes before old (1000).
        assertEquals("new", dao.getListVideo().get(0).getLocalPath());
        assertEquals(1, dao.delete(old));
        assertEquals(1, dao.getAll().size());
        dao.deleteAll();
        assertTrue(dao.getAll().isEmpty());
    }

    /**
     * Reads the VideoDto update logs for u1, the user every log-keeping write in these tests uses.
     */
    private static List<UpdateLogDto> logs() {
        return UpdateLogDao.getInstance(null).getAll("VideoDto", "u1");
    }

    @Test
    public void daoSyncKeepingWritesLeaveUpdateLogs() {
        VideoDao dao = VideoDao.getInstance();
        VideoDto local = video("local", 1000);
        VideoDto known = video("known", 2000);
        // The overloads that take a user id also write an update log and give the row a udid
        // attribute.
        dao.create(local, "u1");
        dao.create(known, "u1");
        assertNotNull(local.getValueOfAttribute("udid"));
        assertEquals(2, logs().size());
        // A new log starts with an empty error message.
        assertEquals("", logs().get(0).getErr_message());
        known.setUserId("server-1");
        dao.update(known, "u1");
        // Updating a row that already has a log adds no second one.
        assertEquals(2, logs().size());
        assertEquals(2, SyncOffline.getInstance(null).getDetailUpdateLogOfTable(VideoDto.class, "u1").size());

        // With userId as the key field, a row that has no userId is removed outright, together
        // with its log.
        assertEquals(1, dao.delete(local, "u1", "userId"));
        assertNull(dao.getById(local.getClientId()));
        assertEquals(1, logs().size());
        // A row that has a userId is kept, with only its delFlag set to true.
        assertEquals(1, dao.delete(known, "u1", "userId"));
        assertEquals(Boolean.TRUE, dao.getById(known.getClientId()).getValueOfAttribute("delFlag"));
    }

    @Test
    public void updateRecordsErrorFromResponseKeepsTheFailedRows() {
        VideoDao dao = VideoDao.getInstance();
        VideoDto failed = video("failed", 1000);
        VideoDto done = video("done", 2000);
        dao.create(failed, "u1");
        dao.create(done, "u1");
        // These keys tell SyncOffline where the error list, each row's client id and each message
        // sit in the reply.
        SyncConfig config = new SyncConfig();
        config.setUserId("u1");
        config.setKeyForGetErrorData("errors");
        config.setKeyForGetRowId("clientid");
        config.setKeyForGetErrorMessage("message");
        // Only the failed row is listed. Gson also reads this single-quoted JSON.
        BaseRespone response = new Gson().fromJson("{'errors':[{'clientid':'" + failed.getClientId() + "','message':'bad'}]}", BaseRespone.class);
        SyncOffline.getInstance(null).updateRecordsErrorFromResponse(response, VideoDto.class, config);
        // The listed row keeps its log with the message bad and keeps its row. The unlisted row
        // loses both.
        assertEquals(1, logs().size());
        assertEquals("bad", logs().get(0).getErr_message());
        assertNotNull(dao.getById(failed.getClientId()));
        assertNull(dao.getById(done.getClientId()));

        // An empty error list clears every remaining log.
        SyncOffline.getInstance(null).updateRecordsErrorFromResponse(new Gson().fromJson("{'errors':[]}", BaseRespone.class), VideoDto.class, config);
        assertTrue(logs().isEmpty());
    }

    /** Pages of two items under "items", keyed on localPath, with the timestamp under "timestamp". */
    private static SyncConfig syncConfig() {
        SyncConfig config = new SyncConfig();
        config.setPageSize(2);
        config.setUserId("u1");
        config.setKeyForGetTimeStamp("timestamp");
        config.setKeyForGetMainData("items");
        config.setKeyForGetRowId("localPath");
        return config;
    }

    @Test
    public void syncPullsPagesUntilAShortOneAndKeepsTheTimestamp() throws Exception {
        String url = startHttp();
        VideoDao.getInstance();
        SyncConfig config = syncConfig();
        SyncOffline sync = SyncOffline.getInstance(new DbHelper());
        // Success hands 200 to the callback. The first request posts timestamp 0 and the second
        // posts the t1 from page one.
        assertEquals(200, call(block -> sync.doSyncServerToClientWithUrl(null, url + "sync", null, new BaseRequest(), BaseRespone.class, VideoDto.class, config, block)));
        assertEquals(List.of("0", "t1"), timestamps);
        // The stored timestamp becomes t2, which is taken from the item's updateTimestamp, since
        // the second page has no top-level timestamp.
        assertEquals("t2", sync.getTimeStampSyncLog(VideoDto.class, "u1"));
        List<VideoDto> rows = VideoDao.getInstance().getAll();
        assertEquals(2, rows.size());
        // Because localPath is the row key, row a is updated in place by the second page (duration
        // 1 to 9) rather than duplicated, and b keeps its duration of 2.
        assertEquals(9, rows.get(0).getDuration());
        assertEquals(2, rows.get(1).getDuration());
    }

    @Test
    public void syncReportsAReplyWithoutItemsAndARowItCouldNotStore() throws Exception {
        String url = startHttp();
        SyncConfig config = syncConfig();
        DbHelper helper = new DbHelper();
        SyncOffline sync = SyncOffline.getInstance(helper);
        // /echo replies without an items key, which must end as an NSError.
        assertTrue(call(block -> sync.doSyncServerToClientWithUrl(null, url + "echo", null, new BaseRequest(), BaseRespone.class, VideoDto.class, config, block)) instanceof NSError);
        // Dropping the table makes storing the pulled rows fail. That must also end as an NSError
        // and leave the stored timestamp at 0, the value a first request posts.
        TableUtils.dropTable(helper.getConnectionSource(), VideoDto.class, true);
        assertTrue(call(block -> sync.doSyncServerToClientWithUrl(null, url + "sync", null, new BaseRequest(), BaseRespone.class, VideoDto.class, config, block)) instanceof NSError);
        assertEquals("0", sync.getTimeStampSyncLog(VideoDto.class, "u1"));
    }

    @Test
    public void dbHelperUpgradeDropsAndRecreatesTheTables() {
        // This row must not survive the upgrade.
        VideoDao.getInstance().create(video("kept?", 1000));
        DbHelper helper = new DbHelper();
        // onUpgrade is called directly with the helper's own database and connection source.
        helper.onUpgrade(helper.getWritableDatabase(), helper.getConnectionSource(), 10, 11);
        assertTrue(VideoDao.getInstance().getAll().isEmpty());
        // A create returning 1 afterwards shows the table was recreated, not only emptied.
        assertEquals(1, VideoDao.getInstance().create(video("new", 2000)));
    }
}
