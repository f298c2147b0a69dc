/*
 * Keeps one lazily created VideoDto DAO built on BaseDao, with the app instance as context.
 * getListVideo returns every stored video, newest first by createAt, and logs the SQL it runs.
 * Unlike the base methods, it lets SQLException reach the caller.
 */
package com.valsaza.midolo.models.daos;

import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.valsaza.core.liblogs.LogUtils;
import com.valsaza.midolo.globaldefine.GlobalApp;
import com.valsaza.midolo.models.dtos.VideoDto;

import java.sql.SQLException;
import java.util.List;

public class VideoDao extends BaseDao<VideoDto> {
    private static volatile VideoDao instance;

    /**
     * The constructor is public, so instances besides the shared one can still be made.
     */
    public VideoDao() {
        super(GlobalApp.getInstance(), VideoDto.class);
    }

    public static VideoDao getInstance() {
        // Double-checked locking on a volatile field, so no thread sees a half-built instance.
        if (instance == null) {
            synchronized (VideoDao.class) {
                if (instance == null)
                    instance = new VideoDao();
            }
        }
        return instance;
    }

    public List<VideoDto> getListVideo() throws SQLException {
        QueryBuilder<VideoDto, Integer> queryBuilder = objectDao.queryBuilder();
        // Passing false sorts descending. "createAt" must match the column name taken from the
        // VideoDto field.
        queryBuilder.orderBy("createAt", false);
        PreparedQuery<VideoDto> preparedQuery = queryBuilder.prepare();
        LogUtils.i("DANH SACH Attachment: ", preparedQuery.getStatement());
        return objectDao.query(preparedQuery);
    }
}
