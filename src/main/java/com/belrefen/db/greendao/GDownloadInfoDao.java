/*
 * Maps GDownloadInfo objects to the G_DOWNLOAD_INFO SQLite table for greenDAO. createTable and
 * dropTable manage the schema. bindValues writes an entity's fields into a prepared statement, and
 * readEntity rebuilds an entity from a cursor row. The key methods let the base class set and read
 * the row id. Column order must agree in four places: Properties ordinals 0–8, the CREATE
 * statement, bind indexes 1–9 and cursor offsets 0–8. Changing one place alone shifts values into
 * the wrong fields.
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
 * DAO for table "G_DOWNLOAD_INFO".
 */
public class GDownloadInfoDao extends AbstractDao<GDownloadInfo, Long> {

    public static final String TABLENAME = "G_DOWNLOAD_INFO";

    /**
     * Each Property holds the column's ordinal, Java type, field name, primary-key flag and SQL
     * column name; query builders use these constants, and the ordinal is the column's position in
     * a selected row.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Vid = new Property(1, String.class, "vid", false, "VID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property DownloadUrl = new Property(3, String.class, "downloadUrl", false, "DOWNLOAD_URL");
        public final static Property FileSavePath = new Property(4, String.class, "fileSavePath", false, "FILE_SAVE_PATH");
        public final static Property State = new Property(5, int.class, "state", false, "STATE");
        public final static Property EnType = new Property(6, int.class, "enType", false, "EN_TYPE");
        public final static Property Key = new Property(7, String.class, "key", false, "KEY");
        public final static Property SourceId = new Property(8, String.class, "sourceId", false, "SOURCE_ID");
    }

    public GDownloadInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * With ifNotExists true the call does nothing when the table already exists; with false,
     * creating an existing table raises an SQL error.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"G_DOWNLOAD_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY," +
                "\"VID\" TEXT," +
                "\"NAME\" TEXT," +
                "\"DOWNLOAD_URL\" TEXT," +
                "\"FILE_SAVE_PATH\" TEXT," +
                "\"STATE\" INTEGER NOT NULL," +
                "\"EN_TYPE\" INTEGER NOT NULL," +
                "\"KEY\" TEXT," +
                "\"SOURCE_ID\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        // Removes the table and every row in it; the schema needs createTable again before this
        // DAO can be used.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"G_DOWNLOAD_INFO\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GDownloadInfo entity) {
        // Statements are reused between entities, and a parameter left unbound is written as NULL
        // only after a clear; without clearing, an entity with a null key would inherit the
        // previous entity's key string.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String vid = entity.getVid();
        if (vid != null) {
            stmt.bindString(2, vid);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        String downloadUrl = entity.getDownloadUrl();
        if (downloadUrl != null) {
            stmt.bindString(4, downloadUrl);
        }
        String fileSavePath = entity.getFileSavePath();
        if (fileSavePath != null) {
            stmt.bindString(5, fileSavePath);
        }
        // The two int fields are always bound, so a never-set state is stored as 0 rather than
        // NULL.
        stmt.bindLong(6, entity.getState());
        stmt.bindLong(7, entity.getEnType());
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(8, key);
        }
        String sourceId = entity.getSourceId();
        if (sourceId != null) {
            stmt.bindString(9, sourceId);
        }
    }

    /**
     * Same mapping for the plain Android statement type; both overloads must bind identical
     * indexes or rows would differ depending on which statement type the base class uses.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, GDownloadInfo entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String vid = entity.getVid();
        if (vid != null) {
            stmt.bindString(2, vid);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        String downloadUrl = entity.getDownloadUrl();
        if (downloadUrl != null) {
            stmt.bindString(4, downloadUrl);
        }
        String fileSavePath = entity.getFileSavePath();
        if (fileSavePath != null) {
            stmt.bindString(5, fileSavePath);
        }
        stmt.bindLong(6, entity.getState());
        stmt.bindLong(7, entity.getEnType());
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(8, key);
        }
        String sourceId = entity.getSourceId();
        if (sourceId != null) {
            stmt.bindString(9, sourceId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at the given offset, returning null when it is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * The offset lets the same mapping read an entity whose columns start partway through a row;
     * with offset 0 the vid comes from column 1, with offset 3 from column 4.
     */
    @Override
    public GDownloadInfo readEntity(Cursor cursor, int offset) {
        GDownloadInfo entity = new GDownloadInfo();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GDownloadInfo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setVid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDownloadUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFileSavePath(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // No null check here because STATE and EN_TYPE are NOT NULL columns.
        entity.setState(cursor.getInt(offset + 5));
        entity.setEnType(cursor.getInt(offset + 6));
        entity.setKey(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSourceId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
    }

    @Override
    protected final Long updateKeyAfterInsert(GDownloadInfo entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GDownloadInfo entity) {
        // Accepts a null entity and returns null, whereas hasKey dereferences the entity and
        // throws on null.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(GDownloadInfo entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
