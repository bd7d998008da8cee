/*
 * The paper, project and subject ids of a practice paper linked to a lesson, set only by the
 * constructor.
 */
package com.belrefen.course.model;

/**
 * 课时关联的练习试卷
 */
public class PractiseInfo {

    private String paperId;
    private String projectId;
    private String subjectId;

    public PractiseInfo(String paperId, String projectId, String subjectId) {
        this.paperId = paperId;
        this.projectId = projectId;
        this.subjectId = subjectId;
    }
}
