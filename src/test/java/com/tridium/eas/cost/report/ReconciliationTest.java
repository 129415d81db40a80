/*
 * Tests the reconciliation model. ReconciliationRow pairs a costed rate component with an actual
 * billed amount, and ReconciliationReport groups rows with billing periods. BillCycleResult turns
 * reports into one adjustment per row and sums their costs, while ReconciliationNote and
 * ReconciliationNotes hold posted and edited notes. Components are costed with costed() before
 * rows are built, so rows read calculated costs. Each model class is also written and read back
 * through XML, comparing debug strings.
 */
package com.tridium.eas.cost.report;

import static com.tridium.eas.xml.XmlRoundTrip.roundTrip;
import static org.junit.jupiter.api.Assertions.*;

import com.tridium.eas.cost.datatypes.RateBillingPeriod;
import com.tridium.eas.cost.rate.Rate;
import com.tridium.eas.cost.rate.components.CombinationPercentageFee;
import com.tridium.eas.cost.rate.components.FlatFeePerUnit;
import com.tridium.eas.cost.util.RawCostData;
import com.tridium.eas.xml.XmlSimple;

import java.util.TimeZone;

import javax.baja.timezone.BTimeZone;
import javax.baja.units.BUnit;
import javax.baja.util.Lexicon;

import org.junit.jupiter.api.Test;

class ReconciliationTest
{
  /**
   * English resources of the eas lexicon, used for display names, billing cycle text and note
   * strings.
   */
  static final Lexicon LEX = Lexicon.make("eas", "en");
  /** 2024-02-01 00:30 UTC */
  static final long T = 1706747400000L;

  static FlatFeePerUnit costed(String name, double fee)
  {
    FlatFeePerUnit ffpu = new FlatFeePerUnit(name);
    ffpu.setFee(fee);
    RawCostData usage = new RawCostData();
    usage.add(0, 50);
    // Fifty units at time 0 fall in the range [0, 1), so the cost is 50 times the fee: 100 for a
    // fee of 2.
    ffpu.calculateCostForRange("Jan2004", 0, 1, null, usage, null, false, 0, null, null, null, null, null, null);
    return ffpu;
  }

  static ReconciliationRow row(String component, FlatFeePerUnit rc, double actual, boolean set)
  {
    // The row name is the rate name run together with the component name. The remaining arguments
    // are an integer, the component, the actual cost, whether that actual is set, a null and the
    // kWh unit.
    return new ReconciliationRow("RateA" + component, 5, rc, actual, set,
                                 null, BUnit.getUnit("kilowatt hour"));
  }

  @Test
  void rowNamesTheRateAndComponentAndComparesCosts()
  {
    ReconciliationRow energy = row("Energy", costed("Energy", 2), 90, true);
    // Passing true adds a per-unit label from the row's unit after the currency label.
    assertEquals("    Energy  ($ / kWh)", energy.getDisplayName(LEX, true));
    assertEquals("    Energy  ($)", energy.getDisplayName(LEX));
    // The full name separates the rate name from the component name with a comma.
    assertEquals("RateA, Energy", energy.getFullName());
    assertEquals("RateA", energy.getRateName());
    assertEquals("Energy", energy.getComponentName());
    assertEquals(100, energy.getCalculatedCost(), 1e-9);
    // Calculated 100 minus actual 90 gives 10.
    assertEquals(10, energy.getDeltaCost(false, 1), 1e-9);
    // With true and 30, the result of 97 matches 100 − 90 / 30.
    assertEquals(97, energy.getDeltaCost(true, 30), 1e-9);
    // Two projected units at the fee of 2 give 4.
    assertEquals(4, energy.computeProjectedCost(2, null), 1e-9);

    ReconciliationRow unset = row("Energy", costed("Energy", 2), 90, false);
    // Without a set actual there is no delta.
    assertEquals(0, unset.getDeltaCost(false, 1));

    // A row built from a rate name alone is a heading, with no component and zero costs.
    ReconciliationRow heading = new ReconciliationRow("RateA");
    assertEquals("RateA", heading.getFullName());
    assertEquals("RateA", heading.getDisplayName(LEX, true));
    assertEquals(0, heading.getCalculatedCost());
    assertEquals(0, heading.computeProjectedCost(2, null));

    ReconciliationRow read = (ReconciliationRow)roundTrip(energy, new ReconciliationRow("RateAEnergy"));
    assertEquals(energy.toDebugString(), read.toDebugString());
  }

  @Test
  void combinationFeeRowProjectsFromTheRowsItNames()
  {
    FlatFeePerUnit energy = costed("Energy", 2);
    FlatFeePerUnit delivery = costed("Delivery", 0.5);
    CombinationPercentageFee tax = new CombinationPercentageFee("Tax");
    tax.setPercentage(10);
    tax.addRegisteredComponentId("Energy");
    tax.addRegisteredComponentId("Delivery");
    Rate rate = new Rate();
    rate.addRateComponent(energy);
    rate.addRateComponent(delivery);
    rate.addRateComponent(tax);
    // The tax is given no usage; its 12.5 is 10% of energy's 100 plus delivery's 25.
    tax.calculateCostForRange("Jan2004", 0, 1, null, null, null, false, 0, null, null, null, null, null, null);

    ReconciliationRow energyRow = row("Energy", energy, 0, false);
    ReconciliationRow taxRow = new ReconciliationRow("RateATax", 5, tax, 0, false, null, null);
    ReconciliationReport report = new ReconciliationReport("r", new ReconciliationRow[] {
      new ReconciliationRow("RateA"), energyRow, row("Delivery", delivery, 0, false), taxRow }, null);
    assertEquals(12.5, taxRow.getCalculatedCost(), 1e-9);
    // Projecting 4 units through the report projects each named row: 4 × 2 = 8 and 4 × 0.5 = 2.
    // The tax takes 10% of their 10.
    assertEquals(1.0, taxRow.computeProjectedCost(4, report), 1e-9);
    // The energy row keeps the projection made for the tax.
    assertEquals(8, energyRow.getProjectedCost(), 1e-9);
  }

  @Test
  void billCycleResultMakesOneAdjustmentPerRowAndSumsCosts()
  {
    RateBillingPeriod[] periods = { new RateBillingPeriod("RateA", 10, 20), new RateBillingPeriod("RateA", 30, 40) };
    ReconciliationReport first = new ReconciliationReport("first", new ReconciliationRow[] {
      new ReconciliationRow("RateA"), row("Energy", costed("Energy", 2), 90, true) }, periods);
    ReconciliationReport second = new ReconciliationReport("second", new ReconciliationRow[] {
      row("Energy", costed("Energy", 1), 0, false) }, null);
    BillCycleResult result = new BillCycleResult("meter7", "Feb2004",
                                                 new ReconciliationReport[] {first, second});
    // There is one adjustment per row across both reports: the heading, the first energy row and
    // the second report's energy row.
    assertEquals(3, result.getAdjustments().length);
    // Calculated costs add up as 100 + 50, with the heading adding 0.
    assertEquals(150, result.getCalculatedCost(), 1e-9);
    // The set actual of 90 replaces the first energy row's 100, giving 90 + 50.
    assertEquals(140, result.getAdjustedCost(), 1e-9);
    assertEquals("February 2004", result.getBillingCycle(LEX));
    // the heading row takes the first period of its rate's name
    assertEquals("10", ((XmlSimple)result.getAdjustments()[0].getChildObjects()[1]).getValue());
    // a row that shows its cost columns has no rate window of its own
    assertEquals("0", ((XmlSimple)result.getAdjustments()[1].getChildObjects()[2]).getValue());

    BillCycleResult read = (BillCycleResult)roundTrip(result, new BillCycleResult("meter7"));
    assertEquals(result.toDebugString(), read.toDebugString());
    ReconciliationReport readReport = (ReconciliationReport)roundTrip(first, new ReconciliationReport());
    // The report's name is not kept through XML and reads back as "-".
    assertEquals(first.toDebugString().replace("name: first", "name: -"), readReport.toDebugString());
    // The first period whose rate name matches is returned; with no match the result is null.
    assertSame(periods[0], ReconciliationReport.findMatchingRateBillingPeriod(periods, "RateA"));
    assertNull(ReconciliationReport.findMatchingRateBillingPeriod(periods, "RateB"));

    // Adding the first report again appends its two adjustments after the existing three, so index
    // 4 is its energy row.
    result.addReconciliation(first, true);
    assertEquals("0", ((XmlSimple)result.getAdjustments()[4].getChildObjects()[1]).getValue());
    // Replacing the reports sets the list back to the two originals.
    result.setReconciliations(new ReconciliationReport[] {first, second}, true);

    // Resetting clears calculated costs and marks each row's component to compute from scratch.
    // Only the set actual of 90 remains in the adjusted cost.
    result.resetComponents();
    assertEquals(0, result.getCalculatedCost());
    assertEquals(90, result.getAdjustedCost(), 1e-9);
    assertTrue(first.getReconciliationRows()[1].getRateComponent().getComputeFromScratch());
  }

  @Test
  void notesPostEditAndDisplayInTheViewersZone()
  {
    TimeZone saved = TimeZone.getDefault();
    try
    {
      // The default zone is changed for the display check and restored in finally, so later tests
      // keep their own zone.
      TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
      ReconciliationNote note = new ReconciliationNote("ann", T, BTimeZone.getTimeZone("UTC"), "late");
      // A null user is shown as "Unknown User". The edit adds a second post record and replaces
      // the text.
      note.editNote(null, T + 60000, BTimeZone.getTimeZone("UTC"), "checked");
      assertEquals("   2024-02-01 00:30 EST ann posted\n"
                   + "   2024-02-01 00:31 EST Unknown User edited\n"
                   + "checked\n", note.toDisplayString(LEX));

      // Characters with meaning in XML must come back unchanged from the round trip.
      note.setNote("<late> & \"high\"");
      ReconciliationNote read = (ReconciliationNote)roundTrip(note, new ReconciliationNote());
      assertEquals("<late> & \"high\"", read.getNote());
      ReconciliationNotePostInfo info = (ReconciliationNotePostInfo)roundTrip(
        note.getPostInfos()[1], new ReconciliationNotePostInfo());
      // Only the name line differs after a post info is read back.
      assertEquals(note.getPostInfos()[1].toDebugString().replaceFirst("name: .*", "name: -"),
                   info.toDebugString());
    }
    finally
    {
      TimeZone.setDefault(saved);
    }
  }

  @Test
  void notesAreAddedReplacedByNameAndRemoved()
  {
    ReconciliationNote a = new ReconciliationNote("ann", T, BTimeZone.getTimeZone("UTC"), "one");
    ReconciliationNote b = new ReconciliationNote("bob", T, BTimeZone.getTimeZone("UTC"), "two");
    ReconciliationNote a2 = new ReconciliationNote("ann", T, BTimeZone.getTimeZone("UTC"), "three");
    ReconciliationNotes notes = new ReconciliationNotes("meter7");
    // An empty collection reports null child objects, not an empty array.
    assertNull(notes.getChildObjects());
    notes.addNote(a);
    notes.addNote(b);
    // A note from the same author replaces the earlier one in its place, so a2 takes a's index 0.
    notes.addNote(a2);
    assertEquals(2, notes.getReconciliationNotes().length);
    assertSame(a2, notes.getReconciliationNotes()[0]);
    // a is no longer held, so removing it changes nothing.
    notes.removeNote(a);
    assertEquals(2, notes.getReconciliationNotes().length);
    notes.removeNote(a2);
    assertArrayEquals(new ReconciliationNote[] {b}, notes.getReconciliationNotes());
    ReconciliationNotes read = (ReconciliationNotes)roundTrip(notes, new ReconciliationNotes());
    // The collection read back holds a note equal to b.
    assertArrayEquals(new ReconciliationNote[] {b}, read.getReconciliationNotes());
  }
}
