/*
 * Holds one category entry (id, title, icon) set through the constructor; appList is a static
 * string shared by every instance and not set by it.
 */
package com.belvaria.birthdaysongwithname.model;

public class BirthdaySongDataCategoryModel {
    public static String appList = "aHR0cHM6Ly9iaXJ0aGRheXZpZGVvc3RhdHVzLnh5ei9CaXJ0aGRheUFwcC9zZXJ2aWNlL2FwcGxpc3QvZm9ybWF0ZS9qc29uLw==";
    public int Id;
    public String Title;
    public String Icon;

    public BirthdaySongDataCategoryModel(int id, String title, String icon) {
        Id = id;
        Title = title;
        Icon = icon;
    }
}
