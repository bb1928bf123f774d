// Stand-in for the interface Realm's annotation processor generates for CollectionInfo: its field accessors.
package io.realm;

public interface CollectionInfoRealmProxyInterface {
    String realmGet$contentId();

    void realmSet$contentId(String contentId);

    String realmGet$source();

    void realmSet$source(String source);

    String realmGet$title();

    void realmSet$title(String title);

    String realmGet$model();

    void realmSet$model(String model);

    int realmGet$comments();

    void realmSet$comments(int comments);

    int realmGet$thumbSize();

    void realmSet$thumbSize(int thumbSize);

    String realmGet$thumbFirst();

    void realmSet$thumbFirst(String thumbFirst);

    String realmGet$thumbSecond();

    void realmSet$thumbSecond(String thumbSecond);

    String realmGet$thumbThree();

    void realmSet$thumbThree(String thumbThree);

    String realmGet$published();

    void realmSet$published(String published);

    String realmGet$playtime();

    void realmSet$playtime(String playtime);

    String realmGet$startTime();

    void realmSet$startTime(String startTime);

    String realmGet$endTime();

    void realmSet$endTime(String endTime);

    boolean realmGet$status();

    void realmSet$status(boolean status);

    int realmGet$isCollection();

    void realmSet$isCollection(int isCollection);
}
