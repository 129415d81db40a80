/*
 * Models one line of a cost reconciliation report that compares a rate component's calculated cost
 * with an actual cost entered for it. Rows whose showCostColumns flag is set hold a combined name:
 * the first namePrefixLength characters are the rate name, and the rest is the component name. The
 * display, full-name and rate-name methods split the name at that point. computeProjectedCost asks
 * the rate component for a projection and caches the result. Percentage-fee components instead sum
 * the projections of the sibling rows they register, which are looked up in the
 * ReconciliationReport by full name. The XML methods write out and read back the scalar fields as
 * named XmlSimple children, with the rate component as an extra child.
 */
package com.tridium.eas.cost.report;

import com.tridium.eas.cost.rate.components.CombinationPercentageFee;
import com.tridium.eas.cost.rate.components.RateComponent;
import com.tridium.eas.xml.XmlEncoder;
import com.tridium.eas.xml.XmlSimple;
import com.tridium.eas.xml.XmlSupport;

import javax.baja.units.BDimension;
import javax.baja.units.BUnit;
import javax.baja.util.Lexicon;

public class ReconciliationRow implements XmlSupport
{
    ////////////////////////////////////////////////////////////////
    //Constructors
    ////////////////////////////////////////////////////////////////

    public ReconciliationRow()
    {
    }

    public ReconciliationRow(String name)
    {
        setName(name);
    }

    /**
     * This constructor is the only one that turns on showCostColumns, which marks the row as a
     * component row with cost columns and a split name.
     */
    public ReconciliationRow(String name, int namePrefixLength, RateComponent rateComponent, double actualCost,
        boolean actualCostSet, BUnit currency, BUnit units)
    {
        setName(name);
        setShowCostColumns(true);
        setNamePrefixLength(namePrefixLength);
        setRateComponent(rateComponent);
        setActualCost(actualCost);
        setActualCostSet(actualCostSet);
        setCurrency(currency);
        setUnits(units);
    }

    ////////////////////////////////////////////////////////////////
    //Attributes
    ////////////////////////////////////////////////////////////////

    private String name = "-";
    public String getName() { return name; }
    public void setName(String name)
    {
        if (name.equals(""))
            this.name = "-";
        else
            this.name = name;
    }

    /**
     * When false, the row is a plain label. Names are not split, calculated and projected costs
     * stay 0, and display names get no indent or currency suffix.
     */
    private boolean showCostColumns = false;
    public boolean getShowCostColumns() { return showCostColumns; }
    public void setShowCostColumns(boolean showCostColumns)
    {
        this.showCostColumns = showCostColumns;
    }

    /**
     * The number of leading characters of name that form the rate name. For example,
     * "TariffEnergy" with 6 splits into "Tariff" and "Energy". Callers of the substring methods
     * rely on it being no longer than name.
     */
    private int namePrefixLength = 0;
    public int getNamePrefixLength() { return namePrefixLength; }
    public void setNamePrefixLength(int namePrefixLength)
    {
        this.namePrefixLength = namePrefixLength;
    }

    private RateComponent rateComponent = null;
    public RateComponent getRateComponent() { return rateComponent; }
    public void setRateComponent(RateComponent component)
    {
        rateComponent = component;
    }

    private double actualCost = 0;
    /**
     * With divideByDays, the stored total is turned into a per-day figure. For example, an actual
     * cost of 300 and a projectedDuration of 30 give 10. A duration of 0 gives an infinite or NaN
     * double, not an exception.
     */
    public double getActualCost(boolean divideByDays, double projectedDuration)
    {
        double theActualCost = actualCost;

        if (divideByDays)
        {
            theActualCost = theActualCost/projectedDuration;
        }
        return theActualCost;
    }
    public void setActualCost(double actualCost) { this.actualCost = actualCost; }

    /**
     * Tells whether actualCost holds a real entry. getDeltaCost uses it to decide whether to
     * compare against actualCost at all.
     */
    private boolean actualCostSet = false;
    public boolean getActualCostSet() { return actualCostSet; }
    public void setActualCostSet(boolean actualCostSet) { this.actualCostSet = actualCostSet; }

    private BUnit currency = null;
    /**
     * Resolved lazily and cached. The unit database is asked for "dollar" first, and if that fails
     * or returns null, a "$" unit is built here so the getter never returns null.
     */
    public BUnit getCurrency()
    {
        if (currency == null)
        {
            try
            {
                currency = BUnit.getUnit("dollar");
            }
            catch (Exception ignore)
            {
            }

            if (currency == null)
                currency = BUnit.make("dollar", "$", BDimension.make(0,0,0,0,0,0,0, 1));
        }
        return currency;
    }
    public void setCurrency(BUnit currency) { this.currency = currency; }

    private BUnit units = BUnit.getUnit("kilowatt hour");
    public BUnit getUnits() { return units; }
    public void setUnits(BUnit units) { this.units = units; }

    ////////////////////////////////////////////////////////////////
    //Model Methods
    ////////////////////////////////////////////////////////////////

    public String getDisplayName(Lexicon lexicon, boolean showUnits)
    {
        // Component rows are indented four spaces and show only the component part of the name,
        // followed by the currency and, if showUnits is set, "/ units" using the lexicon's text
        // for "/". For example, "TariffEnergy" with 6 gives "    Energy  ($ / kilowatt hour)".
        // Plain rows return the name unchanged.
        String prefix = "";
        String suffix = "";

        if (getShowCostColumns())
        {
            prefix = "    ";
//           Something like:                "(prefix)  $  /  kWH";
            if (showUnits)
                suffix = "  (" + getCurrency().toString() + " " + lexicon.getText("/") + " " + getUnits().toString() + ")";
            else
                suffix = "  (" + getCurrency().toString() + ")";
        }
        return prefix + getName().substring(getNamePrefixLength()) + suffix;
    }
    /**
     * Same as the other overload, except the suffix never includes the units.
     */
    public String getDisplayName(Lexicon lexicon)
    {
        String prefix = "";
        String suffix = "";

        if (getShowCostColumns())
        {
            prefix = "    ";
//           Something like:                "(prefix)  $";
            suffix = "  (" + getCurrency().toString() + ")";
        }
        return prefix + getName().substring(getNamePrefixLength()) + suffix;
    }

    /**
     * Inserts ", " at the split point. For example, "TariffEnergy" with 6 becomes "Tariff,
     * Energy". getRegisteredRows matches rows by this form, so it must stay in step with
     * getRateNamePrefix.
     */
    public String getFullName()
    {
        if (getShowCostColumns())
        {
            String prefix = getName().substring(0, getNamePrefixLength());
            String suffix = ", " + getName().substring(getNamePrefixLength());
            return prefix + suffix;
        }
        else
        {
            return getName();
        }
    }

    public String getRateName()

    {
        if (getShowCostColumns())
        {
            return getName().substring(0, getNamePrefixLength());
        }
        else
        {
            return getName();
        }
    }

    /**
     * Builds "Tariff, " for the example name, which is the part that getRegisteredRows puts in
     * front of each registered component id. The text for non-component rows cannot match a full
     * name built from a component row.
     */
    private String getRateNamePrefix()
    {
        if (getShowCostColumns())
        {
            return getName().substring(0, getNamePrefixLength()) + ", ";
        }
        else
        {
            return "not a component";
        }
    }

    public String getComponentName()
    {
        if (getShowCostColumns())
        {
            return getName().substring(getNamePrefixLength());
        }
        else
        {
            return getName();
        }
    }

    /**
     * Only component rows that have a rate component report a cost. It is read from the
     * component's interval calculation each time, not cached.
     */
    public double getCalculatedCost()
    {
        double calculatedCost = 0;
        if (getShowCostColumns())
        {
            RateComponent component = getRateComponent();
            if (component != null)
            {
                calculatedCost = component.getCalculatedCostForInterval();
            }
        }
        return calculatedCost;
    }

    /**
     * Calculated minus actual cost. When no actual cost was set, the calculated cost is used for
     * both sides, so the delta is 0. For example, a calculated cost of 120 against an actual 300
     * over 30 days with divideByDays gives 120 - 10 = 110.
     */
    public double getDeltaCost(boolean divideByDays, double projectedDuration)
    {
        double theActualCost = (!getActualCostSet() ? getCalculatedCost() : getActualCost(divideByDays, projectedDuration));
        return getCalculatedCost() - theActualCost;
    }

    ////////////////////////////////////////////////////////////////
    //Java Overrides
    ////////////////////////////////////////////////////////////////

    public String toString()
    {
        return getFullName();
    }

    public String toDebugString()
    {
        StringBuffer sbuf = new StringBuffer();
        sbuf.append("\n      name: " + getName());
        sbuf.append("\n      fullName: " + getFullName());
        sbuf.append("\n        showCostColumns: " + getShowCostColumns());
        sbuf.append("\n        namePrefixLength: " + getNamePrefixLength());
        sbuf.append("\n        calculatedCost: " + getCalculatedCost());
        sbuf.append("\n        actualCost: " + getActualCost(false, 1.0));
        sbuf.append("\n        actualCostSet: " + getActualCostSet());
        sbuf.append("\n        deltaCost: " + getDeltaCost(false, 1.0));
        sbuf.append("\n        currency: " + getCurrency());
        sbuf.append("\n        units: " + getUnits());
        sbuf.append("\n        rateComponent: " + (getRateComponent() != null ? getRateComponent().toDebugString() : "null"));
        return sbuf.toString();
    }

    /**
     * Recomputes and caches projectedCost, which getProjectedCost then returns. The cache is reset
     * to 0 first, so plain rows and rows without a component project 0. Ordinary components
     * project from perUnitUsage directly. A CombinationPercentageFee is charged as a percentage of
     * the projections of the rows it registers.
     */
    public double computeProjectedCost(double perUnitUsage, ReconciliationReport report)
    {
        projectedCost = 0;
        if (getShowCostColumns())
        {
            RateComponent rateComponent = getRateComponent();
            if (rateComponent != null)
            {
                if (rateComponent instanceof CombinationPercentageFee)
                {
                    double total = 0;
                    ReconciliationRow[] rows = getRegisteredRows(this, report);
                    if ((rows != null) && (rows.length > 0))
                    {
                        for (int i=0; i<rows.length; i++)
                        {
                            // Each registered row is recomputed here, so a fee that registers
                            // another percentage fee recurses through it and also refreshes that
                            // row's cached value.
                            total += rows[i].computeProjectedCost(perUnitUsage, report);
                        }
                    }

                    // The percentage is a whole-number percent. For example, registered rows
                    // projecting 100 and 50 with 5 percent give 150 * 0.05 = 7.5.
                    projectedCost = total * (((CombinationPercentageFee)rateComponent).getPercentage()/100.0);
                    return projectedCost;
                }
                else
                {
                    projectedCost = rateComponent.getProjectedCost(perUnitUsage);
                    return projectedCost;
                }
            }
        }
        return projectedCost;
    }
    public double getProjectedCost()
    {
        return projectedCost;
    }

    /**
     * For a percentage-fee row, returns the report rows whose full name equals this row's rate
     * prefix followed by each registered component id. Matching uses the prefix so that only
     * components of the same rate are found. Each id takes the first matching row, and ids with no
     * match are skipped. The result is null when there are no ids or no report rows, or when the
     * row is not a fee.
     */
    private static ReconciliationRow[] getRegisteredRows(ReconciliationRow row, ReconciliationReport report)
    {
        if ((row != null) && (row.getRateComponent() != null))
        {
            if (row.getRateComponent() instanceof CombinationPercentageFee)
            {
                String[] names = ((CombinationPercentageFee)row.getRateComponent()).getRegisteredComponentIds();
                ReconciliationRow[] allRows = report.getReconciliationRows();

                if ((names != null) && (names.length > 0) && (allRows != null) && (allRows.length > 0))
                {
                    ReconciliationRow[] tempRows = new ReconciliationRow[names.length];
                    int count = 0;

                    String prefix = row.getRateNamePrefix();
                    for (int i=0; i<names.length; i++)
                    {
                        for (int j=0; j<allRows.length; j++)
                        {
                            // getFullName of a non-component row is the raw name, so such a row
                            // can match only if its name happens to equal the composed string.
                            if (allRows[j].getFullName().equals(prefix + names[i]))
                            {
                                tempRows[count] = allRows[j];
                                count++;
                                break;
                            }
                        }
                    }

                    // The array is trimmed to the number of ids that were actually matched.
                    ReconciliationRow[] rows = new ReconciliationRow[count];
                    for (int i=0; i<count; i++)
                    {
                        rows[i] = tempRows[i];
                    }
                    return rows;
                }
                return null;
            }
            return null;
        }
        return null;
    }

    private double projectedCost = 0;

    ////////////////////////////////////////////////////////////////
    //XmlSupport Implementation
    ////////////////////////////////////////////////////////////////

    public static String TYPE = "ReconciliationRow";
    public String getType() { return TYPE; }

    /**
     * Decodes the XmlSimple children written by getChildObjects by name, so the names in the two
     * methods must stay paired. Any other RateComponent child becomes the rate component. A bad
     * number in the text throws from parseInt or valueOf. Unit lookups that fail leave the current
     * unit in place, and only unit failures print a stack trace.
     */
    public void addChildObject(XmlSupport newObject)
    {
        if (newObject == null)
            return;

        if (newObject instanceof XmlSimple)
        {
            String name = ((XmlSimple)newObject).getName();
            String value = ((XmlSimple)newObject).getValue();
            if (name.equals("showCostColumns"))
                setShowCostColumns(Boolean.valueOf(value).booleanValue());
            else if (name.equals("namePrefixLength"))
                setNamePrefixLength(Integer.parseInt(value));
            else if (name.equals("actualCost"))
                setActualCost(Double.valueOf(value).doubleValue());
            else if (name.equals("actualCostSet"))
                setActualCostSet(Boolean.valueOf(value).booleanValue());
            else if (name.equals("rowUnits"))
                try { setUnits(BUnit.getUnit(XmlEncoder.decodeXmlString(value))); }
                catch (Exception e) { e.printStackTrace(); }
            else if (name.equals("rowCurrency"))
                try { setCurrency(BUnit.getUnit(XmlEncoder.decodeXmlString(value))); }
                catch (Exception ignore) { }
        }
        else
        if (newObject instanceof RateComponent)
            setRateComponent((RateComponent)newObject);
    }

    /**
     * Always writes six named scalar children, plus the rate component as a seventh when there is
     * one. actualCost is written undivided by passing false and 1.0.
     */
    public XmlSupport[] getChildObjects()
    {
        int length = 6;
        if (getRateComponent() != null)
            length++;
        XmlSupport[] children = new XmlSupport[length];

        children[0] = new XmlSimple("showCostColumns", String.valueOf(getShowCostColumns()));
        children[1] = new XmlSimple("namePrefixLength", String.valueOf(getNamePrefixLength()));
        children[2] = new XmlSimple("actualCost", String.valueOf(getActualCost(false, 1.0)));
        children[3] = new XmlSimple("actualCostSet", String.valueOf(getActualCostSet()));
        // Units are stored by unit name and resolved again through BUnit.getUnit on decode, so a
        // unit that is not in the unit database will not come back. getCurrency never returns
        // null, so the currency entry is always a real name.
        children[4] = new XmlSimple("rowUnits", XmlEncoder.encodeXmlString(getUnits() != null ? getUnits().getUnitName() : ""));
        children[5] = new XmlSimple("rowCurrency", XmlEncoder.encodeXmlString(getCurrency() != null ? getCurrency().getUnitName() : ""));

        if (getRateComponent() != null)
            children[6] = getRateComponent();

        return children;
    }

    public String encodeToString()
    {
        return null;
    }

    public void decodeFromString(String str)
    {
    }
}
