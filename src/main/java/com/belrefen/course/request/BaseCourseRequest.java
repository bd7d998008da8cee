/*
 * Holds the outcome fields shared by the course requests: subclasses feed the server's status code
 * into applyStatusCode while parsing, then read isAvailable to decide whether to read the response
 * data.
 */
package com.belrefen.course.request;

import com.belrefen.util.task.NetworkTask;
import com.belrefen.util.task.TaskListener;

/**
 * 教学请求
 */

public abstract class BaseCourseRequest extends NetworkTask {
    public int status;
    public String retMessage;//错误信息

    public BaseCourseRequest(TaskListener lis, short tid) {
        super(lis, tid);
    }


    // maps the server status code to a result category
    protected final void applyStatusCode(int stateCode) {
        // For example, 2101 gives 4, 104 gives 2, and an unlisted code such as 500 gives 3.
        switch (stateCode) {
            case 100:
            case 1100:
            case 2100:
            case 2200:
            case 2300:
                this.status = 1;
                break;
            case 1101:
            case 2101:
            case 2301:
                this.status = 4;
                break;
            case 999:
            case 104:
            case 105:
                this.status = 2;
                break;
            default:
                this.status = 3;
                break;
        }
    }

    /**
     * True for status 1 and 4, so both groups of codes let parsing go on; 2, 3 and the initial 0
     * before any response do not.
     */
    public final boolean isAvailable() {
        return this.status == 1 || this.status == 4;
    }


}
