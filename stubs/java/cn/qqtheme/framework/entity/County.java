// Stand-in for AndroidPicker (cn.qqtheme.framework, not served on Maven Central): only the members the app calls.
package cn.qqtheme.framework.entity;

public class County extends Area {
}
