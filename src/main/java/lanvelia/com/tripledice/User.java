/*
 * A plain holder for one player's saved state. Every field is boxed and may be null, and the
 * constructor copies its six arguments in order.
 */
package lanvelia.com.tripledice;

public class User {
  public Integer credits;
  public Integer bet;
  public Boolean hasPro;
  public Boolean mute;
  public Long nextBonus;
  public Long lastFacebookShare;

  public User(Integer credits, Integer bet, Boolean hasPro, Boolean mute, Long nextBonus, Long lastFacebookShare) {
    this.credits = credits;
    this.bet = bet;
    this.hasPro = hasPro;
    this.mute = mute;
    this.nextBonus = nextBonus;
    this.lastFacebookShare = lastFacebookShare;
  }
}
