/*
 * Maps PastCourse objects to the PAST_COURSE SQLite table for greenDAO. Schema helpers create and
 * drop the table. bindValues writes an entity into a statement, readEntity builds one from a
 * cursor row, and the key methods tie the entity's id to the SQLite rowid. The fourteen columns
 * must keep the same order in Properties (ordinals 0–13), the CREATE statement, the bind indexes
 * (1–14) and the cursor offsets (0–13). PRICE, APP_PRICE and RATING are NOT NULL and always
 * written; every string column may be NULL.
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
 * DAO for table "PAST_COURSE".
 */
public class PastCourseDao extends AbstractDao<PastCourse, Long> {

    public static final String TABLENAME = "PAST_COURSE";

    /**
     * The ordinal of each property is its position in a selected row, and its bind index is
     * ordinal plus one; for example, COURSE_NAME is ordinal 7 and bind index 8.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ProjectId = new Property(1, String.class, "projectId", false, "PROJECT_ID");
        public final static Property SubjectId = new Property(2, String.class, "subjectId", false, "SUBJECT_ID");
        public final static Property Price = new Property(3, double.class, "price", false, "PRICE");
        public final static Property IsApp = new Property(4, String.class, "isApp", false, "IS_APP");
        public final static Property AppPrice = new Property(5, double.class, "appPrice", false, "APP_PRICE");
        public final static Property PicUrl = new Property(6, String.class, "picUrl", false, "PIC_URL");
        public final static Property CourseName = new Property(7, String.class, "courseName", false, "COURSE_NAME");
        public final static Property IsPurchase = new Property(8, String.class, "isPurchase", false, "IS_PURCHASE");
        public final static Property IsBig = new Property(9, String.class, "isBig", false, "IS_BIG");
        public final static Property Status = new Property(10, String.class, "status", false, "STATUS");
        public final static Property TeacherName = new Property(11, String.class, "teacherName", false, "TEACHER_NAME");
        public final static Property Rating = new Property(12, int.class, "rating", false, "RATING");
        public final static Property UserId = new Property(13, String.class, "userId", false, "USER_ID");
    }

    public PastCourseDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * ifNotExists true makes the call a no-op on an existing table; false makes it fail if the
     * table is there.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"PAST_COURSE\" (" +
                "\"_id\" INTEGER PRIMARY KEY," +
                "\"PROJECT_ID\" TEXT," +
                "\"SUBJECT_ID\" TEXT," +
                "\"PRICE\" REAL NOT NULL," +
                "\"IS_APP\" TEXT," +
                "\"APP_PRICE\" REAL NOT NULL," +
                "\"PIC_URL\" TEXT," +
                "\"COURSE_NAME\" TEXT," +
                "\"IS_PURCHASE\" TEXT," +
                "\"IS_BIG\" TEXT," +
                "\"STATUS\" TEXT," +
                "\"TEACHER_NAME\" TEXT," +
                "\"RATING\" INTEGER NOT NULL," +
                "\"USER_ID\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        // Drops the table together with every user's rows.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PAST_COURSE\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PastCourse entity) {
        // Clearing first keeps a reused statement from carrying a string from the previous entity
        // into a parameter this entity leaves null.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String projectId = entity.getProjectId();
        if (projectId != null) {
            stmt.bindString(2, projectId);
        }
        String subjectId = entity.getSubjectId();
        if (subjectId != null) {
            stmt.bindString(3, subjectId);
        }
        // Doubles are always bound, so an unset price is stored as 0.0, never NULL.
        stmt.bindDouble(4, entity.getPrice());
        String isApp = entity.getIsApp();
        if (isApp != null) {
            stmt.bindString(5, isApp);
        }
        // appPrice sits at index 6, between isApp and picUrl, matching the column order in the
        // CREATE statement rather than grouping with price.
        stmt.bindDouble(6, entity.getAppPrice());
        String picUrl = entity.getPicUrl();
        if (picUrl != null) {
            stmt.bindString(7, picUrl);
        }
        String courseName = entity.getCourseName();
        if (courseName != null) {
            stmt.bindString(8, courseName);
        }
        String isPurchase = entity.getIsPurchase();
        if (isPurchase != null) {
            stmt.bindString(9, isPurchase);
        }
        String isBig = entity.getIsBig();
        if (isBig != null) {
            stmt.bindString(10, isBig);
        }
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(11, status);
        }
        String teacherName = entity.getTeacherName();
        if (teacherName != null) {
            stmt.bindString(12, teacherName);
        }
        // The int rating is widened to long for binding; SQLite stores it as an integer either
        // way.
        stmt.bindLong(13, entity.getRating());
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(14, userId);
        }
    }

    /**
     * Must mirror the other overload index for index, since the base class may use either
     * statement type.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, PastCourse entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String projectId = entity.getProjectId();
        if (projectId != null) {
            stmt.bindString(2, projectId);
        }
        String subjectId = entity.getSubjectId();
        if (subjectId != null) {
            stmt.bindString(3, subjectId);
        }
        stmt.bindDouble(4, entity.getPrice());
        String isApp = entity.getIsApp();
        if (isApp != null) {
            stmt.bindString(5, isApp);
        }
        stmt.bindDouble(6, entity.getAppPrice());
        String picUrl = entity.getPicUrl();
        if (picUrl != null) {
            stmt.bindString(7, picUrl);
        }
        String courseName = entity.getCourseName();
        if (courseName != null) {
            stmt.bindString(8, courseName);
        }
        String isPurchase = entity.getIsPurchase();
        if (isPurchase != null) {
            stmt.bindString(9, isPurchase);
        }
        String isBig = entity.getIsBig();
        if (isBig != null) {
            stmt.bindString(10, isBig);
        }
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(11, status);
        }
        String teacherName = entity.getTeacherName();
        if (teacherName != null) {
            stmt.bindString(12, teacherName);
        }
        stmt.bindLong(13, entity.getRating());
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(14, userId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public PastCourse readEntity(Cursor cursor, int offset) {
        PastCourse entity = new PastCourse();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, PastCourse entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setProjectId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSubjectId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // Read without a null check since PRICE is NOT NULL; APP_PRICE and RATING are read the
        // same way.
        entity.setPrice(cursor.getDouble(offset + 3));
        entity.setIsApp(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAppPrice(cursor.getDouble(offset + 5));
        entity.setPicUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCourseName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setIsPurchase(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setIsBig(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setStatus(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setTeacherName(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setRating(cursor.getInt(offset + 12));
        entity.setUserId(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
    }

    @Override
    protected final Long updateKeyAfterInsert(PastCourse entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(PastCourse entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(PastCourse entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
