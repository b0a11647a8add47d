/*
 * A mutable holder of the current role's fields, all kept as strings. Every field starts as the
 * empty string, never null, and ClearData sets them all back to empty, so readers can test for ""
 * instead of null.
 */
package com.galrodex.platform;

/**
 * The role data that Unity hands over through PlatformInterface.DealMessage.
 */
public class PlatformStatisticsData {
    public String m_accountID = "";
    public String m_gender = "";
    public String m_roleID = "";
    public String m_areaID = "";
    public String m_areaName = "";
    public String m_roleName = "";
    public String m_roleLevel = "";
    public String m_roleJob = "";
    public String m_gameGoldBalance = "";
    public String m_fightVal = "";
    public String m_rmbVal = "";
    public String m_gameUnionName = "";
    public String m_vipLv = "";
    public String m_roleCreateTime = "";

    /**
     * This list has to match the field list above; a field missing here would keep its old role's
     * value after a reset.
     */
    public void ClearData() {
        m_accountID = "";
        m_gender = "";
        m_roleID = "";
        m_areaID = "";
        m_areaName = "";
        m_roleName = "";
        m_roleLevel = "";
        m_roleJob = "";
        m_gameGoldBalance = "";
        m_fightVal = "";
        m_rmbVal = "";
        m_gameUnionName = "";
        m_vipLv = "";
        m_roleCreateTime = "";
    }
}
