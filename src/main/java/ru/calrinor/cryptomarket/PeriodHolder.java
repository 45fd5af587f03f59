package ru.calrinor.cryptomarket;

/**
 * Holds one of three graph periods; each next call moves medium to small to big and back to
 * medium.
 */
public class PeriodHolder {
    private int value = 1;

    public void next() {
        value--;
        if(value < 0) value = 2;
    }

    public int getPeriod() {
        switch (value){
            case 0 : return Tag.GRAPH_PERIOD_SMALL;
            case 1 : return Tag.GRAPH_PERIOD_MEDIUM;
            case 2 : return Tag.GRAPH_PERIOD_BIG;
        }
        return Tag.GRAPH_PERIOD_MEDIUM;
    }
}
