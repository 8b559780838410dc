/*
 * Holds what a login returns: the token, vendor, user, current store, store list, reward account,
 * vendor check remark and reward settings, most of them in nested static types. Deserialization
 * fills the fields, and getters read them. Only the current store, the store list and the reward
 * account have setters, so these are the only parts that can be changed after login, and a change
 * affects only this object. StoreInfo also serves picker wheels through IPickerViewData, which is
 * why it carries getPickerViewText.
 */
package com.example.am.model;

import com.contrarywind.interfaces.IPickerViewData;
import java.util.List;

/**
 * Login result, stored as JSON by UserUtils. userAtStore is the current store and storeInfo
 * the stores the user may use.
 */
public class LoginInfo {
    private String token;
    /**
     * A primitive int, so an absent value reads as 0 and cannot be told apart from a real 0.
     */
    private int alipayAppAuthStatus;
    /**
     * Primitive as well, so it also defaults to 0 when the response omits it.
     */
    private int beSvcProvider;
    private Vendorinfo vendorinfo;
    private UserInfo userInfo;
    /**
     * Replaced through setUserAtStore. Nothing ties it to an entry of storeInfo, so compare stores
     * by storeId rather than by reference.
     */
    private StoreInfo userAtStore;
    /**
     * Null when the response omits it. setStoreInfo swaps the whole list reference.
     */
    private List<StoreInfo> storeInfo;
    private Thirdacntinfo thirdacntinfo;
    private VendorCheckResult vendorCheckResult;
    private List<RewardCnfg> rewardCnfg;

    public String getToken() {
        return token;
    }

    public int getAlipayAppAuthStatus() {
        return alipayAppAuthStatus;
    }

    public int getBeSvcProvider() {
        return beSvcProvider;
    }

    public Vendorinfo getVendorinfo() {
        return vendorinfo;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public StoreInfo getUserAtStore() {
        return userAtStore;
    }

    /**
     * Replaces only the current store reference; storeInfo is left as it was.
     */
    public void setUserAtStore(StoreInfo userAtStore) {
        this.userAtStore = userAtStore;
    }

    public List<StoreInfo> getStoreInfo() {
        return storeInfo;
    }

    /**
     * Stores the given list itself with no copy, so later edits to that list show through this
     * object.
     */
    public void setStoreInfo(List<StoreInfo> storeInfo) {
        this.storeInfo = storeInfo;
    }

    public Thirdacntinfo getThirdacntinfo() {
        return thirdacntinfo;
    }

    /**
     * Replaces the reward account wholesale; passing null clears it.
     */
    public void setThirdacntinfo(Thirdacntinfo thirdacntinfo) {
        this.thirdacntinfo = thirdacntinfo;
    }

    public VendorCheckResult getVendorCheckResult() {
        return vendorCheckResult;
    }

    public List<RewardCnfg> getRewardCnfg() {
        return rewardCnfg;
    }

    /**
     * Vendor record of the login. checkStatus and vendorBssStatus stay the strings the server
     * sent; nothing here maps them to values.
     */
    public static class Vendorinfo {
        private String id;
        private String vendorName;
        private String checkStatus;
        private String vendorBssStatus;
        private String legalPersonName;
        private String legalPersonPhone;
        private String alipayAccount;
        private String alipayName;

        public String getId() {
            return id;
        }

        public String getVendorName() {
            return vendorName;
        }

        public String getCheckStatus() {
            return checkStatus;
        }

        public String getVendorBssStatus() {
            return vendorBssStatus;
        }

        public String getLegalPersonName() {
            return legalPersonName;
        }

        public String getLegalPersonPhone() {
            return legalPersonPhone;
        }

        public String getAlipayAccount() {
            return alipayAccount;
        }

        public String getAlipayName() {
            return alipayName;
        }
    }

    /**
     * The logged-in user, with the user id, name, phone, password, and duty id and name, all held
     * as strings.
     */
    public static class UserInfo {
        private String userId;
        private String userName;
        private String phone;
        private String password;
        private String dutyId;
        private String dutyName;

        public String getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public String getPhone() {
            return phone;
        }

        public String getPassword() {
            return password;
        }

        public String getDutyId() {
            return dutyId;
        }

        public String getDutyName() {
            return dutyName;
        }
    }

    /**
     * A store of the vendor. Shown in picker wheels by its name.
     */
    public static class StoreInfo implements IPickerViewData {
        /**
         * Primitive, so a store without an id reads as 0.
         */
        private int storeId;
        private String storeName;
        private String storeAddress;
        private String brand;
        private String beBind;
        private String buyerLogonId;
        private String checkStatus;
        private String message;
        /**
         * Primitive count, 0 when the response leaves it out.
         */
        private int memberCnt;

        public int getStoreId() {
            return storeId;
        }

        public void setStoreId(int storeId) {
            this.storeId = storeId;
        }

        public String getStoreName() {
            return storeName;
        }

        public void setStoreName(String storeName) {
            this.storeName = storeName;
        }

        public String getStoreAddress() {
            return storeAddress;
        }

        public String getBrand() {
            return brand;
        }

        public String getBeBind() {
            return beBind;
        }

        public String getBuyerLogonId() {
            return buyerLogonId;
        }

        public String getCheckStatus() {
            return checkStatus;
        }

        public String getMessage() {
            return message;
        }

        public int getMemberCnt() {
            return memberCnt;
        }

        /**
         * The wheel label is the raw store name, with no fallback when the name is null.
         */
        @Override
        public String getPickerViewText() {
            return storeName;
        }
    }

    /**
     * The Alipay account that receives the user's rewards.
     */
    public static class Thirdacntinfo {
        private String alipayAccount;
        private String alipayName;

        public String getAlipayAccount() {
            return alipayAccount;
        }

        public String getAlipayName() {
            return alipayName;
        }
    }

    /**
     * Holds only the remark text of the vendor check.
     */
    public static class VendorCheckResult {
        private String remark;

        public String getRemark() {
            return remark;
        }
    }

    /**
     * One reward setting. status is a primitive boolean, so an absent value reads as false.
     */
    public static class RewardCnfg {
        private boolean status;

        public boolean isStatus() {
            return status;
        }
    }
}
