/*
 * Tests VideoReportDao.fetchDuration against a stub server that serves a master playlist with two
 * variants, and records in reported every IntegerBean the listener receives. The expected 9000
 * comes from the variant playlists: low.m3u8 lists 2.0 + 3.0 seconds and high.m3u8 lists 4.0
 * seconds, so 9 seconds in total, given in milliseconds. A server that is started and then stopped
 * gives a URL that cannot be read, and for it the listener is expected to receive 0.
 */
package com.evvenix.report;

import static org.junit.Assert.assertEquals;

import com.android.volley.VolleyError;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.IntegerBean;
import com.evvenix.report.request.VideoReportDao;
import com.evvenix.support.component.volley.ResponseListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class VideoReportDaoTest {
    /**
     * The JSON file table given to StubServer.start; the tests fetch the files under the server's
     * files/ path, and master.m3u8 names both variants by BANDWIDTH.
     */
    private static final String FILES = "{'files':[{'name':'master.m3u8','body':'#EXTM3U\\n#EXT-X-STREAM-INF:BANDWIDTH=1\\nlow.m3u8\\n"
            + "#EXT-X-STREAM-INF:BANDWIDTH=2\\nhigh.m3u8'},{'name':'low.m3u8','body':'#EXTM3U\\n#EXTINF:2.0,\\na.ts\\n#EXTINF:3.0,\\nb.ts'},"
            + "{'name':'high.m3u8','body':'#EXTM3U\\n#EXTINF:4.0,\\nc.ts'}]}";
    /** The durations that reach the listener, in milliseconds. */
    private final List<Integer> reported = new ArrayList<>();

    /**
     * Only onSuccess records anything, so the failure test can pass only if the DAO answers an
     * unreadable playlist through onSuccess with 0 rather than through onError.
     */
    private VideoReportDao dao() {
        VideoReportDao dao = new VideoReportDao();
        dao.setListener(new ResponseListener() {
            @Override
            public void onStart(int requestCode) {
            }

            @Override
            public void onSuccess(int requestCode, BaseBean bean) {
                // The cast assumes every success bean is an IntegerBean; any other bean type
                // throws ClassCastException here.
                reported.add(((IntegerBean) bean).getData());
            }

            @Override
            public void onError(VolleyError error, int requestCode) {
            }
        });
        return dao;
    }

    @Test
    public void aMasterPlaylistReportsTheDurationOfAllItsVariantsOncePerCall() throws Exception {
        StubServer server = StubServer.start(0, FILES);
        VideoReportDao dao = dao();
        // Two identical calls are expected to give [9000, 9000]: the second call neither adds to
        // the first total nor is skipped.
        dao.fetchDuration(1, server.url() + "files/master.m3u8", 2);
        dao.fetchDuration(1, server.url() + "files/master.m3u8", 2);
        server.stop();
        // The assertion runs without waiting, so both results must have reached the listener by
        // the time fetchDuration returns.
        assertEquals(Arrays.asList(9000, 9000), reported);
    }

    @Test
    public void aPlaylistThatCannotBeReadIsAnsweredWithNoDuration() throws Exception {
        StubServer down = StubServer.start(0, FILES);
        // Stopped at once, so its URL points at a port where nothing is listening.
        down.stop();
        dao().fetchDuration(1, down.url() + "files/master.m3u8", 2);
        assertEquals(Arrays.asList(0), reported);
    }
}
