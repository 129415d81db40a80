/*
 * Tests the rate schedule classes: month-of-year and time-range schedules evaluated in a chosen
 * time zone, a union that is effective when any child is, and the exclusive flag that inverts a
 * result. It also tests copies, XML round trips and colon-string decoding of schedules, billing
 * periods, time periods and rate links. Times are epoch milliseconds. FEB_1_0030 lies in different
 * months in the two zones, which makes the zone's effect visible.
 */
package com.tridium.eas.cost.datatypes;

import static com.tridium.eas.xml.XmlRoundTrip.roundTrip;
import static org.junit.jupiter.api.Assertions.*;

import com.tridium.eas.cost.rate.RateLink;

import javax.baja.timezone.BTimeZone;

import org.junit.jupiter.api.Test;

class RateScheduleTest
{
  static final BTimeZone UTC = BTimeZone.getTimeZone("UTC");
  static final BTimeZone NEW_YORK = BTimeZone.getTimeZone("America/New_York");
  /**
   * One hour in milliseconds.
   */
  static final long HOUR = 3600000L;
  /** 2024-02-01 00:30 UTC, still January 31 in New York */
  static final long FEB_1_0030 = 1706747400000L;

  /**
   * Only the first of the twelve month flags is set.
   */
  static MonthOfYearRateSchedule januaryOnly()
  {
    return new MonthOfYearRateSchedule(true, false, false, false, false, false,
                                       false, false, false, false, false, false);
  }

  @Test
  void monthScheduleReadsTheMonthInTheGivenZoneAndExclusiveInverts()
  {
    MonthOfYearRateSchedule jan = januaryOnly();
    // In UTC the instant falls in February, so a January-only schedule is off; in New York it is
    // still January, so it is on.
    assertFalse(jan.isScheduleEffective(FEB_1_0030, UTC, 0, 0));
    assertTrue(jan.isScheduleEffective(FEB_1_0030, NEW_YORK, 0, 0));
    // Exclusive flips each of the two answers.
    jan.setExclusive(true);
    assertTrue(jan.isScheduleEffective(FEB_1_0030, UTC, 0, 0));
    assertFalse(jan.isScheduleEffective(FEB_1_0030, NEW_YORK, 0, 0));
  }

  @Test
  void timeRangeIsHalfOpenAndTakenInTheGivenZone()
  {
    // The range starts at FEB_1_0030 and ends one hour later.
    TimeRangeRateSchedule range = new TimeRangeRateSchedule(FEB_1_0030, FEB_1_0030 + HOUR);
    // The start is inside and the end is outside, and one millisecond before the start is outside
    // too.
    assertTrue(range.isScheduleEffective(FEB_1_0030, UTC, 0, 0));
    assertFalse(range.isScheduleEffective(FEB_1_0030 + HOUR, UTC, 0, 0));
    assertFalse(range.isScheduleEffective(FEB_1_0030 - 1, UTC, 0, 0));
    // the same wall-clock hour in New York starts five hours later
    assertFalse(range.isScheduleEffective(FEB_1_0030, NEW_YORK, 0, 0));
    // A shift of five hours lands inside the New York hour, since New York runs five hours behind
    // UTC in winter.
    assertTrue(range.isScheduleEffective(FEB_1_0030 + 5 * HOUR, NEW_YORK, 0, 0));
    // A range built with no arguments covers no current time.
    assertFalse(new TimeRangeRateSchedule().isScheduleEffective(System.currentTimeMillis(), UTC, 0, 0));
  }

  @Test
  void unionIsEffectiveWhenAnyChildIs()
  {
    UnionCompositeRateSchedule union = new UnionCompositeRateSchedule("winter");
    // A union with no children counts as effective.
    assertTrue(union.isScheduleEffective(FEB_1_0030, UTC, 0, 0));
    union.addRateSchedule(januaryOnly());
    // Once it has a child, the union needs an effective one, and January-only is off in UTC.
    assertFalse(union.isScheduleEffective(FEB_1_0030, UTC, 0, 0));
    union.addRateSchedule(new TimeRangeRateSchedule(FEB_1_0030, FEB_1_0030 + HOUR));
    // The range child is on at its own start, so the union is on.
    assertTrue(union.isScheduleEffective(FEB_1_0030, UTC, 0, 0));
    // Making the range child exclusive turns it off, which leaves no effective child.
    union.getRateSchedules()[1].setExclusive(true);
    assertFalse(union.isScheduleEffective(FEB_1_0030, UTC, 0, 0));
    // Exclusive on the union inverts the combined false into true.
    union.setExclusive(true);
    assertTrue(union.isScheduleEffective(FEB_1_0030, UTC, 0, 0));
  }

  @Test
  void schedulesCopyAndRoundTripEveryField()
  {
    UnionCompositeRateSchedule union = new UnionCompositeRateSchedule("u");
    union.setExclusive(true);
    MonthOfYearRateSchedule jan = januaryOnly();
    jan.setExclusive(true);
    union.addRateSchedule(jan);
    union.addRateSchedule(new TimeRangeRateSchedule(1000, 2000));

    // newCopy copies deeply: the child is a new object with the same debug string.
    UnionCompositeRateSchedule copy = (UnionCompositeRateSchedule)union.newCopy();
    assertEquals("u", copy.getName());
    assertTrue(copy.getExclusive());
    assertNotSame(jan, copy.getRateSchedules()[0]);
    assertEquals(jan.toDebugString(), copy.getRateSchedules()[0].toDebugString());
    assertEquals(union.toDebugString(), copy.toDebugString());

    // Each round trip reads into a fresh object of the same type and is compared by debug string,
    // or by start and end time for the range.
    UnionCompositeRateSchedule read = (UnionCompositeRateSchedule)roundTrip(union, new UnionCompositeRateSchedule("u"));
    assertEquals(union.toDebugString(), read.toDebugString());
    MonthOfYearRateSchedule readJan = (MonthOfYearRateSchedule)roundTrip(jan, new MonthOfYearRateSchedule());
    assertEquals(jan.toDebugString(), readJan.toDebugString());
    TimeRangeRateSchedule readRange = (TimeRangeRateSchedule)roundTrip(
      union.getRateSchedules()[1], new TimeRangeRateSchedule());
    assertEquals(1000, readRange.getStartTime());
    assertEquals(2000, readRange.getEndTime());
  }

  @Test
  void schedulesDecodeTheColonForms()
  {
    MonthOfYearRateSchedule moy = new MonthOfYearRateSchedule();
    // Thirteen tokens: exclusive first, then the twelve months in order, so January and December
    // are false here.
    moy.decodeFromString("true:false:true:true:true:true:true:true:true:true:true:true:false");
    assertTrue(moy.getExclusive());
    assertFalse(moy.getJanuary());
    assertTrue(moy.getFebruary());
    assertFalse(moy.getDecember());
    // too few tokens: the fields before the gap change, the rest keep their values
    moy.decodeFromString("false:true");
    assertFalse(moy.getExclusive());
    assertTrue(moy.getJanuary());
    // December keeps the false from the earlier decode.
    assertFalse(moy.getDecember());

    TimeRangeRateSchedule range = new TimeRangeRateSchedule();
    // The range form is exclusive:start:end.
    range.decodeFromString("true:1000:2000");
    assertTrue(range.getExclusive());
    assertEquals(1000, range.getStartTime());
    assertEquals(2000, range.getEndTime());
  }

  @Test
  void billingPeriodsAndTimePeriodsCopyRoundTripAndDecode()
  {
    RateBillingPeriod rbp = new RateBillingPeriod("", 10, 20);
    assertEquals("-", rbp.getName());
    RateBillingPeriod rbpCopy = (RateBillingPeriod)rbp.newCopy();
    assertEquals(rbp.toString(), rbpCopy.toString());
    RateBillingPeriod rbpRead = (RateBillingPeriod)roundTrip(rbp, new RateBillingPeriod());
    assertEquals(20, rbpRead.getEndTime());
    // The first token sets the start; x is not a number, so the end keeps its earlier 20.
    rbpRead.decodeFromString("1000:x");
    assertEquals(1000, rbpRead.getStartTime());
    assertEquals(20, rbpRead.getEndTime());

    // Three units of kind 3 print as days; a count of 1 gives the singular, kind 5 prints as
    // month, the no-argument form is 1 time cycle, and kind 9 has no name.
    TimePeriods tp = new TimePeriods(3, 3);
    assertEquals("3 days", tp.toString());
    assertEquals("1 month", new TimePeriods(1, 5).toString());
    assertEquals("1 time cycle", new TimePeriods().toString());
    assertEquals("7 unknown units", new TimePeriods(7, 9).toString());
    TimePeriods tpRead = (TimePeriods)roundTrip((TimePeriods)tp.newCopy(), new TimePeriods());
    assertEquals("3 days", tpRead.toString());
    tpRead.decodeFromString("2 hours");
    assertEquals("2 hours", tpRead.toString());
    // An unrecognised unit name decodes as months, so 4 fortnights becomes 4 months.
    tpRead.decodeFromString("4 fortnights");
    assertEquals("4 months", tpRead.toString());
  }

  @Test
  void rateLinkStartsAtMidnightAYearBackAndCopiesRoundTripsAndDecodes()
  {
    RateLink link = new RateLink("main");
    // The default start is a whole number of days since the epoch, equals the billing cycle start
    // and lies more than 364 days back.
    assertEquals(0, link.getStartTime() % (24 * HOUR));
    assertEquals(link.getStartTime(), link.getBillingCycleStart());
    assertTrue(link.getStartTime() < System.currentTimeMillis() - 364 * 24 * HOUR);
    // Text with XML special characters must survive the round trip below.
    link.setAccount("A&B <1>");
    link.setSalesRepEmail("rep@example.com");
    link.setEndTime(99);
    TimePeriods cycle = new TimePeriods(2, 0);
    link.setBillingCycle(cycle);
    // setBillingCycle changed the given object's unit kind from 0 to 5, the kind that prints as
    // months.
    assertEquals(5, cycle.getTimeUnits());

    RateLink copy = (RateLink)link.newCopy();
    assertEquals(link.toDebugString(), copy.toDebugString());
    // The copy holds its own TimePeriods, not the original's.
    assertNotSame(link.getBillingCycle(), copy.getBillingCycle());

    RateLink read = (RateLink)roundTrip(link, new RateLink("main"));
    assertEquals(link.toDebugString(), read.toDebugString());

    // Ten tokens; the checks show that the first is the start, the third the billing cycle start,
    // the fourth the account and the last the sales rep email.
    read.decodeFromString("1:2:3:acct:csr:555:csr@x:sales:556:s@x");
    assertEquals(1, read.getStartTime());
    assertEquals(3, read.getBillingCycleStart());
    assertEquals("acct", read.getAccount());
    assertEquals("s@x", read.getSalesRepEmail());
  }
}
