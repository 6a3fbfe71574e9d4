// Stand-in for Realm's io.realm.RealmObject: the base class of stored models. It has no fields,
// so Gson (de)serialises subclasses as plain objects.
package io.realm;

public abstract class RealmObject {
}
