/*
 * A mutable bean of a user's profile with a getter and setter per field; nothing validates or
 * links the fields except the bonus. The bonus balance lives only as text in bonus, which starts
 * as "0", and getBonusBalance and setBonusBalance read and write that same field. getBonusBalance
 * parses the text on each call. Unset fields stay null, false or 0.
 */
package com.galmevio.shifu.domain.model.shifu;

public class User {
    private String id;
    private String phone;
    private String firstName;
    private String lastName;
    private String email;
    private String dbo;
    private String platform;
    private String installDate;
    private boolean bonusReceived;
    private boolean firstOrderGiftUsed;
    private String cardNumber;
    private double totalPayedSum;
    private double discountPercent;
    private String comment;
    // bonuslevel: the bonus balance, a number as text
    private String bonus = "0";

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
    /**
     * Reads the same phone field as getPhone; it has no matching setter.
     */
    public String getmPhone() { return phone; }
    public String getFirstName() { return firstName; }
    public void setFirstName(String firstName) { this.firstName = firstName; }
    public String getLastName() { return lastName; }
    public void setLastName(String lastName) { this.lastName = lastName; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getDbo() { return dbo; }
    public void setDbo(String dbo) { this.dbo = dbo; }
    public String getPlatform() { return platform; }
    public void setPlatform(String platform) { this.platform = platform; }
    public String getInstallDate() { return installDate; }
    public void setInstallDate(String installDate) { this.installDate = installDate; }
    public boolean isBonusReceived() { return bonusReceived; }
    public void setBonusReceived(boolean bonusReceived) { this.bonusReceived = bonusReceived; }
    public boolean isFirstOrderGiftUsed() { return firstOrderGiftUsed; }
    public void setFirstOrderGiftUsed(boolean firstOrderGiftUsed) { this.firstOrderGiftUsed = firstOrderGiftUsed; }
    public String getCardNumber() { return cardNumber; }
    public void setCardNumber(String cardNumber) { this.cardNumber = cardNumber; }
    public double getTotalPayedSum() { return totalPayedSum; }
    public void setTotalPayedSum(double totalPayedSum) { this.totalPayedSum = totalPayedSum; }
    public double getDiscountPercent() { return discountPercent; }
    public void setDiscountPercent(double discountPercent) { this.discountPercent = discountPercent; }
    public String getComment() { return comment; }
    public void setComment(String comment) { this.comment = comment; }
    public String getBonus() { return bonus; }
    /**
     * Whatever text is set here is what getBonusBalance parses, so null or non-numeric text makes
     * that getter throw.
     */
    public void setBonus(String bonus) { this.bonus = bonus; }
    // The bonus balance as a number: the same value as bonus.
    public double getBonusBalance() { return Double.parseDouble(bonus); }
    /**
     * Writes String.valueOf, so 12.5 is stored as "12.5" and 5 as "5.0"; getBonus then returns
     * that form.
     */
    public void setBonusBalance(double bonusBalance) { this.bonus = String.valueOf(bonusBalance); }
}
