/*
 * Plain holder for one person row: a name, an age and free-text info, all set by the constructor.
 */
package com.taobao.prettyfish;

/**
 * One row of the demo database's person table.
 */
public class Person {
    public String name;
    public int age;
    public String info;

    public Person(String name, int age, String info) {
        this.name = name;
        this.age = age;
        this.info = info;
    }
}
