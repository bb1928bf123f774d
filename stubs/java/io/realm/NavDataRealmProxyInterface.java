// Stand-in for the interface Realm's annotation processor generates for NavData: its field accessors.
package io.realm;

public interface NavDataRealmProxyInterface {
    String realmGet$id();

    void realmSet$id(String id);

    String realmGet$link();

    void realmSet$link(String link);

    String realmGet$name();

    void realmSet$name(String name);

    String realmGet$sort();

    void realmSet$sort(String sort);

    String realmGet$style();

    void realmSet$style(String style);

    int realmGet$is_city();

    void realmSet$is_city(int is_city);

    String realmGet$slider_size();

    void realmSet$slider_size(String slider_size);

    String realmGet$default_display();

    void realmSet$default_display(String default_display);

    int realmGet$position();

    void realmSet$position(int position);

    String realmGet$nvaID();

    void realmSet$nvaID(String nvaID);

    int realmGet$isuse();

    void realmSet$isuse(int isuse);
}
