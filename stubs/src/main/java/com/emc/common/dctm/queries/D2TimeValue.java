/*
 * Stand-in for the C6 common library (internal): a date value of a D2Collection row, usable both as a java.util.Date
 * and as a DFC IDfValue of type DF_TIME.
 */
package com.emc.common.dctm.queries;

import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.DfTime;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfTime;
import com.seldevia.fc.common.IDfValue;

import java.util.Date;

public class D2TimeValue extends Date implements IDfValue {

    private static final long serialVersionUID = 1L;

    public D2TimeValue(Date date) {
        super(date.getTime());
    }

    public int getDataType() {
        return DF_TIME;
    }

    public IDfTime asTime() {
        return new DfTime(new Date(getTime()));
    }

    public String asString() {
        IDfTime time = asTime();
        return time.asString(time.getPattern());
    }

    public boolean asBoolean() {
        return false;
    }

    public double asDouble() {
        return getTime();
    }

    public int asInteger() {
        return (int) (getTime() / 1000L);
    }

    public IDfId asId() {
        return DfId.DF_NULLID;
    }

    @Override
    public String toString() {
        return asString();
    }
}
