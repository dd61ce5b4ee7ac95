/*
 * Wraps the nested msg object, whose only field here is title.
 */
package com.dalvetor.beiduofen.bean;

/** /api/new/user/info/ 的返回：启动页顶栏的标题 */
public class PersonCenterBean {
    public Msg msg;

    public static class Msg {
        public String title;
    }
}
