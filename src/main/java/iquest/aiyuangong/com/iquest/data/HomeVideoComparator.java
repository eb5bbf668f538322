/*
 * Sorts home videos by ascending weight.
 */
package iquest.aiyuangong.com.iquest.data;

import iquest.aiyuangong.com.iquest.data.entity.HomeVideoEntity;

import java.util.Comparator;

public class HomeVideoComparator implements Comparator<HomeVideoEntity> {
    @Override
    public int compare(HomeVideoEntity homeVideoEntity, HomeVideoEntity t1) {
        // Weights 3 and 5 give -2, so the weight-3 video sorts first.
        return homeVideoEntity.getWeight() - t1.getWeight();
    }
}
