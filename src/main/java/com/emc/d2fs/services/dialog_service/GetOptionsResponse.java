package com.emc.d2fs.services.dialog_service;

import com.emc.d2fs.models.dialog.Dialog;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response of DialogService.getOptions.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "dialog" })
@XmlRootElement(name = "getOptionsResponse")
public class GetOptionsResponse implements Serializable {

    private static final long serialVersionUID = 1L;
    @XmlElement(namespace = "http://www.emc.com/d2fs/models/dialog")
    protected Dialog dialog;

    public Dialog getDialog() {
        return dialog;
    }

    public void setDialog(Dialog value) {
        this.dialog = value;
    }
}
