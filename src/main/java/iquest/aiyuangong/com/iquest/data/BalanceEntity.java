/*
 * Response entity for a balance: its id, channel, amount and currency symbol.
 */
package iquest.aiyuangong.com.iquest.data;

import com.weexbox.core.net.entity.HttpBaseEntity;

public class BalanceEntity extends HttpBaseEntity {

    public String id;
    public String channel;
    public double amount;
    public String currency_symbol;

}
