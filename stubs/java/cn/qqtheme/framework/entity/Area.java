// Stand-in for AndroidPicker (cn.qqtheme.framework, not served on Maven Central): only the members the app calls.
// Fields follow the city.json shape (areaId, areaName) so fastjson fills them.
package cn.qqtheme.framework.entity;

public abstract class Area {
    private String areaId;
    private String areaName;

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }
}
