/*
 * Pins the text formats CommonUtils produces for durations in seconds, for ISO 8601 durations and
 * for counts.
 */
package com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.utility;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CommonUtilsTest {

    @Test
    public void formatDurationShowsHoursOnlyWhenThereAreSome() {
        // 215 s is 3 min 35 s, giving "03:35"; 3605 s is 1 h 0 min 5 s, and here the hour is not
        // zero-padded.
        assertEquals("00:59", CommonUtils.formatDuration(59));
        assertEquals("03:35", CommonUtils.formatDuration(215));
        assertEquals("1:00:05", CommonUtils.formatDuration(3605));
    }

    @Test
    public void parseIsoDurationPadsEachPartAndFillsAbsentMinutesAndSeconds() {
        // Unlike formatDuration, the hour part is padded to two digits, and a missing M part
        // becomes "00".
        assertEquals("04:13", CommonUtils.parseIsoDuration("PT4M13S"));
        assertEquals("01:02:03", CommonUtils.parseIsoDuration("PT1H2M3S"));
        assertEquals("00:45", CommonUtils.parseIsoDuration("PT45S"));
        assertEquals("01:00:05", CommonUtils.parseIsoDuration("PT1H5S"));
    }

    @Test
    public void formatCountAbbreviatesFromTenThousand() {
        // Negative counts give "0"; thousands show no decimal and no space, while M and G keep one
        // decimal after a space.
        assertEquals("0", CommonUtils.formatCount(-5));
        assertEquals("9999", CommonUtils.formatCount(9999));
        assertEquals("48K", CommonUtils.formatCount(48200));
        assertEquals("1.2 M", CommonUtils.formatCount(1250000));
        assertEquals("2.1 G", CommonUtils.formatCount(2100000000));
    }
}
