package com.game.usdk.manager;

import com.game.usdk.model.TrackEventEnum;
import com.gamesdk.baselibs.utils.Logger;

/**
 * 数据上报。Stand-in: the data server is not part of this project, so events only go to the log.
 */
public class DataReportManager {

    /**
     * Created lazily on first getInstance(); the synchronized getter keeps it to one instance
     * across threads.
     */
    private static DataReportManager instance;

    public static synchronized DataReportManager getInstance() {
        if (instance == null) {
            instance = new DataReportManager();
        }
        return instance;
    }

    /**
     * Only writes one info line under the Logger tag, event name first; data is printed as given.
     */
    public void reportEvent(TrackEventEnum event, String data) {
        Logger.i("[DataReport] " + event + ": " + data);
    }
}
