package app.tree;

import java.util.Objects;

/**
 <b>KeyTuple</b> is the six-part key used by {@link SixKeyMap}.<br>
 * Its hash code is cached until the parts are set again.
 * 
 * */
class KeyTuple<K1, K2, K3, K4, K5, K6> {

    private K1 key1;
    private K2 key2;
    private K3 key3;
    private K4 key4;
    private K5 key5;
    private K6 key6;
    private int hash = 0;

    public KeyTuple() {
    }

    KeyTuple(K1 key1, K2 key2, K3 key3, K4 key4, K5 key5, K6 key6) {
        this.key1 = key1;
        this.key2 = key2;
        this.key3 = key3;
        this.key4 = key4;
        this.key5 = key5;
        this.key6 = key6;
        this.hash = 0;
    }

    void set(K1 key1, K2 key2, K3 key3, K4 key4, K5 key5, K6 key6) {
        this.key1 = key1;
        this.key2 = key2;
        this.key3 = key3;
        this.key4 = key4;
        this.key5 = key5;
        this.key6 = key6;
        this.hash = 0;
    }

    /**
     <b>equals</b> checks for object equality.
     * @return {@code true} if both KeyTuples have identical members, {@code false} otherwise
     * */
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (o == this) {
            return true;
        }
        if (o.getClass() != getClass()) {
            return false;
        }

        KeyTuple other = (KeyTuple) o;

        if (!Objects.equals(key1, other.key1)) {
            return false;
        }
        if (!Objects.equals(key2, other.key2)) {
            return false;
        }
        if (!Objects.equals(key3, other.key3)) {
            return false;
        }
        if (!Objects.equals(key4, other.key4)) {
            return false;
        }
        if (!Objects.equals(key5, other.key5)) {
            return false;
        }
        return Objects.equals(key6, other.key6);
    }

    /**
     <b>hashCode</b> calculates the hash value of this object.
     * @return the hash value
     * */
    @Override
    public int hashCode() {

        if (hash == 0) {
            if (key1 != null) {
                hash ^= key1.hashCode();
            }
            if (key2 != null) {
                hash ^= key2.hashCode();
            }
            if (key3 != null) {
                hash ^= key3.hashCode();
            }
            if (key4 != null) {
                hash ^= key4.hashCode();
            }
            if (key5 != null) {
                hash ^= key5.hashCode();
            }
            if (key6 != null) {
                hash ^= key6.hashCode();
            }

        }
        return hash;
    }
}
