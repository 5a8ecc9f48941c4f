/*
 * Holds a flat set of named string entries, one field per entry, covering login, registration,
 * captcha and password reset, batch upload and download of pedometer, heart-rate, sleep and GPS
 * data, per-day and summary queries, single uploads, and protocol and help entries. Each field is
 * reached only through its own getter and setter, so the object is filled one setter at a time and
 * read back field by field. Nothing validates or defaults any value, so a field never set reads as
 * null.
 */
package com.king.world.runto.bean;

public class UrlConfig {
    /**
     * Fields are declared in alphabetical order of name, and the getter and setter blocks below
     * follow the same order, so a new entry placed in its alphabetical slot in all three blocks
     * keeps them aligned. appQrCode, feedback, modifyUserInfo, registerProtocol, resetPassword,
     * secretProtocol and userHelpIndex stand alone rather than belonging to a prefix family.
     */
    private String appQrCode;
    /**
     * The batchDown entries come in four kinds: pedometer, single heart rate, sleep and summarized
     * sleep.
     */
    private String batchDownPedomrInfo;
    private String batchDownSingHeatRate;
    private String batchDownSleepInfo;
    private String batchDownSummarizeSleepInfo;
    /**
     * The batchUp entries cover six kinds, including both a continuous and a single heart-rate
     * variant and separate sleep info and sleep status entries.
     */
    private String batchUpContHeatRate;
    private String batchUpGpsInfo;
    private String batchUpPedomrInfo;
    private String batchUpSingHeatRate;
    private String batchUpSleepInfo;
    private String batchUpSleepStatus;
    /**
     * The check entries are three independent values, one for an update check and two keyed to
     * email.
     */
    private String checkApkUpdate;
    private String checkEmailCaptcha;
    private String checkEmailRegister;
    private String feedback;
    /**
     * Every field from here down to getWatchTrackByDay starts with get itself, which is why its
     * accessors read getGet and setGet; under JavaBeans naming, getGetHeatRate maps to the
     * property getHeatRate, so renaming either the field or the accessor changes that property
     * name.
     */
    private String getAvatarUploadToken;
    private String getHeatRate;
    private String getHeatRateByDay;
    /**
     * Several data kinds come in a plain and a ByDay form, such as getPedomr and getPedomrByDay,
     * and each form is its own independent field.
     */
    private String getPedomr;
    private String getPedomrByDay;
    private String getRegCaptcha;
    private String getResetCaptcha;
    private String getSleep;
    private String getSleepByDay;
    private String getSleepStatusByDay;
    private String getSummarizeGpsInfo;
    /**
     * Pedomr summaries are kept in three separate fields, by day, by month and by scope.
     */
    private String getSummarizePedomrInfoByDay;
    private String getSummarizePedomrInfoByMonth;
    private String getSummarizePedomrInfoByScope;
    private String getSummarizeSleepByDay;
    private String getSummarizeTrackPath;
    private String getTrackPath;
    private String getUnionTrackByDay;
    private String getWatchTrackByDay;
    /**
     * The local entries cover login, register and an extended register as three separate values.
     */
    private String localLogin;
    private String localRegister;
    private String localRegisterExt;
    private String modifyUserInfo;
    private String registerProtocol;
    private String resetPassword;
    private String secretProtocol;
    /**
     * thirdLogin and thirdLoginValid are distinct fields; setting one does not fill the other.
     */
    private String thirdLogin;
    private String thirdLoginValid;
    /**
     * Five upload names match batchUp names (ContHeatRate, GpsInfo, PedomrInfo, SingHeatRate,
     * SleepInfo) yet are separate fields, while TargetRate and WatchTrack have no batchUp
     * counterpart.
     */
    private String uploadContHeatRate;
    private String uploadGpsInfo;
    private String uploadPedomrInfo;
    private String uploadSingHeatRate;
    private String uploadSleepInfo;
    private String uploadTargetRate;
    private String uploadWatchTrack;
    private String userHelpIndex;

    /**
     * Each getter returns its field directly, so a value not yet set comes back as null rather
     * than an empty string.
     */
    public String getAppQrCode() {
        return this.appQrCode;
    }

    public String getBatchDownPedomrInfo() {
        return this.batchDownPedomrInfo;
    }

    public String getBatchDownSingHeatRate() {
        return this.batchDownSingHeatRate;
    }

    public String getBatchDownSleepInfo() {
        return this.batchDownSleepInfo;
    }

    /**
     * getBatchDownSummarizeSleepInfo reads a field separate from both getBatchDownSleepInfo and
     * getGetSummarizeSleepByDay, even though all three names mention sleep.
     */
    public String getBatchDownSummarizeSleepInfo() {
        return this.batchDownSummarizeSleepInfo;
    }

    public String getBatchUpContHeatRate() {
        return this.batchUpContHeatRate;
    }

    public String getBatchUpGpsInfo() {
        return this.batchUpGpsInfo;
    }

    public String getBatchUpPedomrInfo() {
        return this.batchUpPedomrInfo;
    }

    public String getBatchUpSingHeatRate() {
        return this.batchUpSingHeatRate;
    }

    public String getBatchUpSleepInfo() {
        return this.batchUpSleepInfo;
    }

    public String getBatchUpSleepStatus() {
        return this.batchUpSleepStatus;
    }

    public String getCheckApkUpdate() {
        return this.checkApkUpdate;
    }

    public String getCheckEmailCaptcha() {
        return this.checkEmailCaptcha;
    }

    public String getCheckEmailRegister() {
        return this.checkEmailRegister;
    }

    public String getFeedback() {
        return this.feedback;
    }

    /**
     * getGetAvatarUploadToken and the getGet getters after it keep the doubled prefix of their
     * fields; a caller wanting the getHeatRate entry must call getGetHeatRate.
     */
    public String getGetAvatarUploadToken() {
        return this.getAvatarUploadToken;
    }

    public String getGetHeatRate() {
        return this.getHeatRate;
    }

    public String getGetHeatRateByDay() {
        return this.getHeatRateByDay;
    }

    public String getGetPedomr() {
        return this.getPedomr;
    }

    public String getGetPedomrByDay() {
        return this.getPedomrByDay;
    }

    /**
     * The registration and reset captcha entries are read through two separate getters, and
     * toString shows both.
     */
    public String getGetRegCaptcha() {
        return this.getRegCaptcha;
    }

    public String getGetResetCaptcha() {
        return this.getResetCaptcha;
    }

    public String getGetSleep() {
        return this.getSleep;
    }

    public String getGetSleepByDay() {
        return this.getSleepByDay;
    }

    public String getGetSleepStatusByDay() {
        return this.getSleepStatusByDay;
    }

    public String getGetSummarizeGpsInfo() {
        return this.getSummarizeGpsInfo;
    }

    public String getGetSummarizePedomrInfoByDay() {
        return this.getSummarizePedomrInfoByDay;
    }

    public String getGetSummarizePedomrInfoByMonth() {
        return this.getSummarizePedomrInfoByMonth;
    }

    public String getGetSummarizePedomrInfoByScope() {
        return this.getSummarizePedomrInfoByScope;
    }

    public String getGetSummarizeSleepByDay() {
        return this.getSummarizeSleepByDay;
    }

    public String getGetSummarizeTrackPath() {
        return this.getSummarizeTrackPath;
    }

    public String getGetTrackPath() {
        return this.getTrackPath;
    }

    public String getGetUnionTrackByDay() {
        return this.getUnionTrackByDay;
    }

    public String getGetWatchTrackByDay() {
        return this.getWatchTrackByDay;
    }

    public String getLocalLogin() {
        return this.localLogin;
    }

    public String getLocalRegister() {
        return this.localRegister;
    }

    public String getLocalRegisterExt() {
        return this.localRegisterExt;
    }

    public String getModifyUserInfo() {
        return this.modifyUserInfo;
    }

    public String getRegisterProtocol() {
        return this.registerProtocol;
    }

    public String getResetPassword() {
        return this.resetPassword;
    }

    public String getSecretProtocol() {
        return this.secretProtocol;
    }

    public String getThirdLogin() {
        return this.thirdLogin;
    }

    public String getThirdLoginValid() {
        return this.thirdLoginValid;
    }

    public String getUploadContHeatRate() {
        return this.uploadContHeatRate;
    }

    public String getUploadGpsInfo() {
        return this.uploadGpsInfo;
    }

    public String getUploadPedomrInfo() {
        return this.uploadPedomrInfo;
    }

    public String getUploadSingHeatRate() {
        return this.uploadSingHeatRate;
    }

    public String getUploadSleepInfo() {
        return this.uploadSleepInfo;
    }

    public String getUploadTargetRate() {
        return this.uploadTargetRate;
    }

    public String getUploadWatchTrack() {
        return this.uploadWatchTrack;
    }

    public String getUserHelpIndex() {
        return this.userHelpIndex;
    }

    /**
     * Each setter stores its argument as is, with no trimming, validation or null check, and a
     * later call simply overwrites the earlier value.
     */
    public void setAppQrCode(String appQrCode) {
        this.appQrCode = appQrCode;
    }

    public void setBatchDownPedomrInfo(String batchDownPedomrInfo) {
        this.batchDownPedomrInfo = batchDownPedomrInfo;
    }

    public void setBatchDownSingHeatRate(String batchDownSingHeatRate) {
        this.batchDownSingHeatRate = batchDownSingHeatRate;
    }

    public void setBatchDownSleepInfo(String batchDownSleepInfo) {
        this.batchDownSleepInfo = batchDownSleepInfo;
    }

    public void setBatchDownSummarizeSleepInfo(String batchDownSummarizeSleepInfo) {
        this.batchDownSummarizeSleepInfo = batchDownSummarizeSleepInfo;
    }

    public void setBatchUpContHeatRate(String batchUpContHeatRate) {
        this.batchUpContHeatRate = batchUpContHeatRate;
    }

    public void setBatchUpGpsInfo(String batchUpGpsInfo) {
        this.batchUpGpsInfo = batchUpGpsInfo;
    }

    public void setBatchUpPedomrInfo(String batchUpPedomrInfo) {
        this.batchUpPedomrInfo = batchUpPedomrInfo;
    }

    public void setBatchUpSingHeatRate(String batchUpSingHeatRate) {
        this.batchUpSingHeatRate = batchUpSingHeatRate;
    }

    public void setBatchUpSleepInfo(String batchUpSleepInfo) {
        this.batchUpSleepInfo = batchUpSleepInfo;
    }

    public void setBatchUpSleepStatus(String batchUpSleepStatus) {
        this.batchUpSleepStatus = batchUpSleepStatus;
    }

    public void setCheckApkUpdate(String checkApkUpdate) {
        this.checkApkUpdate = checkApkUpdate;
    }

    public void setCheckEmailCaptcha(String checkEmailCaptcha) {
        this.checkEmailCaptcha = checkEmailCaptcha;
    }

    public void setCheckEmailRegister(String checkEmailRegister) {
        this.checkEmailRegister = checkEmailRegister;
    }

    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }

    /**
     * setGetAvatarUploadToken and the setGet setters after it likewise keep the doubled prefix of
     * their fields.
     */
    public void setGetAvatarUploadToken(String getAvatarUploadToken) {
        this.getAvatarUploadToken = getAvatarUploadToken;
    }

    public void setGetHeatRate(String getHeatRate) {
        this.getHeatRate = getHeatRate;
    }

    public void setGetHeatRateByDay(String getHeatRateByDay) {
        this.getHeatRateByDay = getHeatRateByDay;
    }

    public void setGetPedomr(String getPedomr) {
        this.getPedomr = getPedomr;
    }

    public void setGetPedomrByDay(String getPedomrByDay) {
        this.getPedomrByDay = getPedomrByDay;
    }

    public void setGetRegCaptcha(String getRegCaptcha) {
        this.getRegCaptcha = getRegCaptcha;
    }

    public void setGetResetCaptcha(String getResetCaptcha) {
        this.getResetCaptcha = getResetCaptcha;
    }

    public void setGetSleep(String getSleep) {
        this.getSleep = getSleep;
    }

    public void setGetSleepByDay(String getSleepByDay) {
        this.getSleepByDay = getSleepByDay;
    }

    public void setGetSleepStatusByDay(String getSleepStatusByDay) {
        this.getSleepStatusByDay = getSleepStatusByDay;
    }

    public void setGetSummarizeGpsInfo(String getSummarizeGpsInfo) {
        this.getSummarizeGpsInfo = getSummarizeGpsInfo;
    }

    public void setGetSummarizePedomrInfoByDay(String getSummarizePedomrInfoByDay) {
        this.getSummarizePedomrInfoByDay = getSummarizePedomrInfoByDay;
    }

    public void setGetSummarizePedomrInfoByMonth(String getSummarizePedomrInfoByMonth) {
        this.getSummarizePedomrInfoByMonth = getSummarizePedomrInfoByMonth;
    }

    public void setGetSummarizePedomrInfoByScope(String getSummarizePedomrInfoByScope) {
        this.getSummarizePedomrInfoByScope = getSummarizePedomrInfoByScope;
    }

    public void setGetSummarizeSleepByDay(String getSummarizeSleepByDay) {
        this.getSummarizeSleepByDay = getSummarizeSleepByDay;
    }

    public void setGetSummarizeTrackPath(String getSummarizeTrackPath) {
        this.getSummarizeTrackPath = getSummarizeTrackPath;
    }

    public void setGetTrackPath(String getTrackPath) {
        this.getTrackPath = getTrackPath;
    }

    public void setGetUnionTrackByDay(String getUnionTrackByDay) {
        this.getUnionTrackByDay = getUnionTrackByDay;
    }

    public void setGetWatchTrackByDay(String getWatchTrackByDay) {
        this.getWatchTrackByDay = getWatchTrackByDay;
    }

    public void setLocalLogin(String localLogin) {
        this.localLogin = localLogin;
    }

    /**
     * Setting localRegister leaves localRegisterExt untouched; the two must be filled by separate
     * calls.
     */
    public void setLocalRegister(String localRegister) {
        this.localRegister = localRegister;
    }

    public void setLocalRegisterExt(String localRegisterExt) {
        this.localRegisterExt = localRegisterExt;
    }

    public void setModifyUserInfo(String modifyUserInfo) {
        this.modifyUserInfo = modifyUserInfo;
    }

    public void setRegisterProtocol(String registerProtocol) {
        this.registerProtocol = registerProtocol;
    }

    public void setResetPassword(String resetPassword) {
        this.resetPassword = resetPassword;
    }

    public void setSecretProtocol(String secretProtocol) {
        this.secretProtocol = secretProtocol;
    }

    public void setThirdLogin(String thirdLogin) {
        this.thirdLogin = thirdLogin;
    }

    public void setThirdLoginValid(String thirdLoginValid) {
        this.thirdLoginValid = thirdLoginValid;
    }

    public void setUploadContHeatRate(String uploadContHeatRate) {
        this.uploadContHeatRate = uploadContHeatRate;
    }

    public void setUploadGpsInfo(String uploadGpsInfo) {
        this.uploadGpsInfo = uploadGpsInfo;
    }

    public void setUploadPedomrInfo(String uploadPedomrInfo) {
        this.uploadPedomrInfo = uploadPedomrInfo;
    }

    public void setUploadSingHeatRate(String uploadSingHeatRate) {
        this.uploadSingHeatRate = uploadSingHeatRate;
    }

    public void setUploadSleepInfo(String uploadSleepInfo) {
        this.uploadSleepInfo = uploadSleepInfo;
    }

    public void setUploadTargetRate(String uploadTargetRate) {
        this.uploadTargetRate = uploadTargetRate;
    }

    public void setUploadWatchTrack(String uploadWatchTrack) {
        this.uploadWatchTrack = uploadWatchTrack;
    }

    public void setUserHelpIndex(String userHelpIndex) {
        this.userHelpIndex = userHelpIndex;
    }

    /**
     * Prints only seven entries, the two captcha entries, localRegister, localLogin, resetPassword
     * and both third-login entries, in that order rather than declaration order; the other 44
     * fields never appear, so logging this object cannot show them. A null entry prints as 'null'
     * inside its quotes.
     */
    public String toString() {
        return "UrlConfig{getRegCaptcha='" + this.getRegCaptcha + '\'' + ", getResetCaptcha='" + this.getResetCaptcha + '\'' + ", localRegister='" + this.localRegister + '\'' + ", localLogin='" + this.localLogin + '\'' + ", resetPassword='" + this.resetPassword + '\'' + ", thirdLogin='" + this.thirdLogin + '\'' + ", thirdLoginValid='" + this.thirdLoginValid + '\'' + '}';
    }
}
