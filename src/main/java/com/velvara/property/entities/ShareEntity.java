/*
 * Holds six strings with a getter and setter each; callers fill it field by field before handing
 * it on, and any field never set stays null.
 */
package com.velvara.property.entities;

/** What ShareUtil shares. */
public class ShareEntity {

    /**
     * id and postId are separate fields; nothing here ties one to the other, so callers must set
     * whichever the sharing code reads.
     */
    private String id;
    private String community;
    private String postId;
    private String title;
    private String content;
    /**
     * Stored as given; nothing here checks that the path names an existing file.
     */
    private String imagePath;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCommunity() {
        return community;
    }

    public void setCommunity(String community) {
        this.community = community;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
