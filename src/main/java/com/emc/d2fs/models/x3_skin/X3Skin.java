package com.emc.d2fs.models.x3_skin;

import com.emc.d2fs.models.common.DataHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * An X3 skin: colors, header logo, background texture and the graphic CSS rules
 * (icons, thumbnails, attributes).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "x3_skin", propOrder = {
        "skinHeaderLogo",
        "skinBackgroundTexture",
        "iconGraphicRules",
        "thumbnailGraphicRules",
        "attributeGraphicRules"
})
public class X3Skin implements Serializable {

    private final static long serialVersionUID = 1L;
    @XmlElement(namespace = "http://www.emc.com/d2fs/models/common")
    protected DataHandler skinHeaderLogo;
    @XmlElement(namespace = "http://www.emc.com/d2fs/models/common")
    protected DataHandler skinBackgroundTexture;
    protected List<X3GraphicCssRule> iconGraphicRules;
    protected List<X3GraphicCssRule> thumbnailGraphicRules;
    protected List<X3GraphicCssRule> attributeGraphicRules;
    @XmlAttribute(name = "skinName")
    protected String skinName;
    @XmlAttribute(name = "skinLabel")
    protected String skinLabel;
    @XmlAttribute(name = "skinHeaderColor")
    protected String skinHeaderColor;
    @XmlAttribute(name = "skinSpaceTitleColor")
    protected String skinSpaceTitleColor;
    @XmlAttribute(name = "skinSpaceBorderColor")
    protected String skinSpaceBorderColor;
    @XmlAttribute(name = "skinTabColoredText")
    protected boolean skinTabColoredText;
    @XmlAttribute(name = "skinTabActiveColor")
    protected String skinTabActiveColor;
    @XmlAttribute(name = "skinTabInactiveColor")
    protected String skinTabInactiveColor;
    @XmlAttribute(name = "skinTabBorderColor")
    protected String skinTabBorderColor;
    @XmlAttribute(name = "skinBackgroundColorType")
    protected String skinBackgroundColorType;
    @XmlAttribute(name = "skinBackgroundColor")
    protected String skinBackgroundColor;
    @XmlAttribute(name = "skinBackgroundGradientStart")
    protected String skinBackgroundGradientStart;
    @XmlAttribute(name = "skinBackgroundGradientEnd")
    protected String skinBackgroundGradientEnd;
    @XmlAttribute(name = "skinSelectionColor")
    protected String skinSelectionColor;
    @XmlAttribute(name = "skinSelectionBlurColor")
    protected String skinSelectionBlurColor;
    @XmlAttribute(name = "skinDialogBackgroundWhite")
    protected boolean skinDialogBackgroundWhite;
    @XmlAttribute(name = "skinMenuTextColor")
    protected String skinMenuTextColor;
    @XmlAttribute(name = "skinMenuHoverColor")
    protected String skinMenuHoverColor;
    @XmlAttribute(name = "skinTabTextActive")
    protected String skinTabTextActive;
    @XmlAttribute(name = "skinTabTextInactive")
    protected String skinTabTextInactive;

    public DataHandler getSkinHeaderLogo() {
        return skinHeaderLogo;
    }

    public void setSkinHeaderLogo(DataHandler value) {
        this.skinHeaderLogo = value;
    }

    public DataHandler getSkinBackgroundTexture() {
        return skinBackgroundTexture;
    }

    public void setSkinBackgroundTexture(DataHandler value) {
        this.skinBackgroundTexture = value;
    }

    public List<X3GraphicCssRule> getIconGraphicRules() {
        if (this.iconGraphicRules == null) {
            this.iconGraphicRules = new ArrayList<X3GraphicCssRule>();
        }
        return this.iconGraphicRules;
    }

    public List<X3GraphicCssRule> getThumbnailGraphicRules() {
        if (this.thumbnailGraphicRules == null) {
            this.thumbnailGraphicRules = new ArrayList<X3GraphicCssRule>();
        }
        return this.thumbnailGraphicRules;
    }

    public List<X3GraphicCssRule> getAttributeGraphicRules() {
        if (this.attributeGraphicRules == null) {
            this.attributeGraphicRules = new ArrayList<X3GraphicCssRule>();
        }
        return this.attributeGraphicRules;
    }

    public String getSkinName() {
        return skinName;
    }

    public void setSkinName(String value) {
        this.skinName = value;
    }

    public String getSkinLabel() {
        return skinLabel;
    }

    public void setSkinLabel(String value) {
        this.skinLabel = value;
    }

    public String getSkinHeaderColor() {
        return skinHeaderColor;
    }

    public void setSkinHeaderColor(String value) {
        this.skinHeaderColor = value;
    }

    public String getSkinSpaceTitleColor() {
        return skinSpaceTitleColor;
    }

    public void setSkinSpaceTitleColor(String value) {
        this.skinSpaceTitleColor = value;
    }

    public String getSkinSpaceBorderColor() {
        return skinSpaceBorderColor;
    }

    public void setSkinSpaceBorderColor(String value) {
        this.skinSpaceBorderColor = value;
    }

    public boolean isSkinTabColoredText() {
        return skinTabColoredText;
    }

    public void setSkinTabColoredText(boolean value) {
        this.skinTabColoredText = value;
    }

    public String getSkinTabActiveColor() {
        return skinTabActiveColor;
    }

    public void setSkinTabActiveColor(String value) {
        this.skinTabActiveColor = value;
    }

    public String getSkinTabInactiveColor() {
        return skinTabInactiveColor;
    }

    public void setSkinTabInactiveColor(String value) {
        this.skinTabInactiveColor = value;
    }

    public String getSkinTabBorderColor() {
        return skinTabBorderColor;
    }

    public void setSkinTabBorderColor(String value) {
        this.skinTabBorderColor = value;
    }

    public String getSkinBackgroundColorType() {
        return skinBackgroundColorType;
    }

    public void setSkinBackgroundColorType(String value) {
        this.skinBackgroundColorType = value;
    }

    public String getSkinBackgroundColor() {
        return skinBackgroundColor;
    }

    public void setSkinBackgroundColor(String value) {
        this.skinBackgroundColor = value;
    }

    public String getSkinBackgroundGradientStart() {
        return skinBackgroundGradientStart;
    }

    public void setSkinBackgroundGradientStart(String value) {
        this.skinBackgroundGradientStart = value;
    }

    public String getSkinBackgroundGradientEnd() {
        return skinBackgroundGradientEnd;
    }

    public void setSkinBackgroundGradientEnd(String value) {
        this.skinBackgroundGradientEnd = value;
    }

    public String getSkinSelectionColor() {
        return skinSelectionColor;
    }

    public void setSkinSelectionColor(String value) {
        this.skinSelectionColor = value;
    }

    public String getSkinSelectionBlurColor() {
        return skinSelectionBlurColor;
    }

    public void setSkinSelectionBlurColor(String value) {
        this.skinSelectionBlurColor = value;
    }

    public boolean isSkinDialogBackgroundWhite() {
        return skinDialogBackgroundWhite;
    }

    public void setSkinDialogBackgroundWhite(boolean value) {
        this.skinDialogBackgroundWhite = value;
    }

    public String getSkinMenuTextColor() {
        return skinMenuTextColor;
    }

    public void setSkinMenuTextColor(String value) {
        this.skinMenuTextColor = value;
    }

    public String getSkinMenuHoverColor() {
        return skinMenuHoverColor;
    }

    public void setSkinMenuHoverColor(String value) {
        this.skinMenuHoverColor = value;
    }

    public String getSkinTabTextActive() {
        return skinTabTextActive;
    }

    public void setSkinTabTextActive(String value) {
        this.skinTabTextActive = value;
    }

    public String getSkinTabTextInactive() {
        return skinTabTextInactive;
    }

    public void setSkinTabTextInactive(String value) {
        this.skinTabTextInactive = value;
    }

}
