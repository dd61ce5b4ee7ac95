/*
 * Groups the fields of one advertisement inside the nested Ads class, which is filled through its
 * setters and read by the bottom ad pager for its image, type and id.
 */
package com.dalvetor.beiduofen.bean;

/** 用户的广告（/api/ad/models/） */
public class AdsBean {

    /** 底部广告 */
    public static class Ads {
        private String title;
        private String link_to;
        /**
         * show_image is the image address the bottom ad pager loads into each page.
         */
        private String show_image;
        private String mobile;
        private String name;
        private int advertising_type;
        private String address;
        private String description;
        /**
         * A fresh Ads keeps advertising_id and advertising_type at 0 and every String null;
         * BottomAD.getCurrentBottomAD returns such an instance when no ad is available.
         */
        private int advertising_id;
        /**
         * amount is kept as text, so no numeric format is enforced here.
         */
        private String amount;
        private int pageIndex;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setLink_to(String link_to) {
            this.link_to = link_to;
        }

        public String getShow_image() {
            return show_image;
        }

        public void setShow_image(String show_image) {
            this.show_image = show_image;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getAdvertising_type() {
            return advertising_type;
        }

        public void setAdvertising_type(int advertising_type) {
            this.advertising_type = advertising_type;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public int getAdvertising_id() {
            return advertising_id;
        }

        public void setAdvertising_id(int advertising_id) {
            this.advertising_id = advertising_id;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public void setPageIndex(int pageIndex) {
            this.pageIndex = pageIndex;
        }
    }
}
