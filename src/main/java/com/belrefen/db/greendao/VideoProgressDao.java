/*
 * Maps VideoProgress objects to the VIDEO_PROGRESS table: schema helpers create or drop it,
 * bindValues writes id, sourceVid and progress at indexes 1–3, readEntity reads them from cursor
 * offsets 0–2, and the key methods keep the entity id and the rowid in step. Reordering a column
 * in one of these places alone would misplace values.
 */
package com.belrefen.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "VIDEO_PROGRESS".
 */
public class VideoProgressDao extends AbstractDao<VideoProgress, Long> {

    public static final String TABLENAME = "VIDEO_PROGRESS";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property SourceVid = new Property(1, String.class, "sourceVid", false, "SOURCE_VID");
        public final static Property Progress = new Property(2, int.class, "progress", false, "PROGRESS");
    }

    public VideoProgressDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * SOURCE_VID has no unique constraint, so several progress rows may exist for one vid;
     * PROGRESS is NOT NULL.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"VIDEO_PROGRESS\" (" +
                "\"_id\" INTEGER PRIMARY KEY," +
                "\"SOURCE_VID\" TEXT," +
                "\"PROGRESS\" INTEGER NOT NULL);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VIDEO_PROGRESS\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, VideoProgress entity) {
        // Clearing stops a reused statement from writing the previous entity's sourceVid when this
        // one has none.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String sourceVid = entity.getSourceVid();
        if (sourceVid != null) {
            stmt.bindString(2, sourceVid);
        }
        // progress is always bound; an unset value is stored as 0.
        stmt.bindLong(3, entity.getProgress());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, VideoProgress entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String sourceVid = entity.getSourceVid();
        if (sourceVid != null) {
            stmt.bindString(2, sourceVid);
        }
        stmt.bindLong(3, entity.getProgress());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public VideoProgress readEntity(Cursor cursor, int offset) {
        VideoProgress entity = new VideoProgress();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, VideoProgress entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSourceVid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setProgress(cursor.getInt(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(VideoProgress entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(VideoProgress entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(VideoProgress entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
