package com.belrefen.course.model;

/**
 * 课程的组成部分
 */
public class CoursePart {
}
