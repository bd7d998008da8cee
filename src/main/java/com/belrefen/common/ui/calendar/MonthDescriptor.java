/*
 * An immutable month, year and date with a label, which is the only field that can change, through
 * the package-private setLabel; toString prints the label, month and year but leaves out the date.
 */
package com.belrefen.common.ui.calendar;

import java.util.Date;

/**
 * Holds the month, year, date and label of a month shown in the calendar.
 */
class MonthDescriptor {

    private final int month;
    private final int year;
    private final Date date;
    /**
     * This is the only non-final field, so code in the same package can rename a month after it
     * has been created.
     */
    private String label;

    public MonthDescriptor(int month, int year, Date date, String label) {
        this.month = month;
        this.year = year;
        this.date = date;
        this.label = label;
    }

    public int getMonth() {
        return month;
    }

    void setLabel(String label) {
        this.label = label;
    }

    public int getYear() {
        return year;
    }

    public Date getDate() {
        return date;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public String toString() {
        return "MonthDescriptor{" + "label='" + label + '\'' + ", month="
                + month + ", year=" + year + '}';
    }
}
