/*
 * Configures the service's database, creates two metered histories and starts the service. It then
 * serves the target folder over HTTP and opens the applet page for that server's port. The
 * database settings must be in place before started, which opens them.
 */
package com.tridium.eas.examples;

import com.tridium.eas.BDatabaseConfiguration;
import com.tridium.eas.BEasService;
import com.tridium.eas.enums.BDatabaseTypeEnum;

import java.io.File;

import javax.baja.history.BHistoryConfig;
import javax.baja.history.BHistoryId;
import javax.baja.history.BHistorySpace;
import javax.baja.naming.BOrd;
import javax.baja.sys.BFacets;
import javax.baja.units.BUnit;
import javax.baja.web.WebServer;

/**
 * Does the host's part for the service: configures its database (an H2 file
 * under target/, standing in for SQL Server), puts two histories into the
 * station's history space, and starts the service. Then it does the
 * browser's part: it starts the station's web server and shows a page hosting
 * the applet in a window.
 */
public class StationExample
{
  public static void main(String[] args)
    throws Exception
  {
    BEasService service = new BEasService();
    BDatabaseConfiguration cfg = service.getDatabaseConfiguration();
    cfg.setDatabaseType(BDatabaseTypeEnum.sqlServer);
    cfg.setDatabaseName("station");
    // The H2 url asks for SQL Server compatibility and lets VALUE, INTERVAL, MONTH and YEAR be
    // used as plain names. It also creates the EAS schema on connect when that schema is missing.
    cfg.setUrl("jdbc:h2:./target/station;MODE=MSSQLServer;NON_KEYWORDS=VALUE,INTERVAL,MONTH,YEAR;" +
               "INIT=CREATE SCHEMA IF NOT EXISTS EAS");
    cfg.setUser("sa");
    cfg.setPassword("");

    BHistorySpace histories = (BHistorySpace)BOrd.make("history:").resolve(service).get();
    BHistoryConfig energy = new BHistoryConfig(BHistoryId.make("/station/mainMeterEnergy"));
    // The units facet marks this history as energy in kilowatt hours; the demand history below
    // gets kilowatts.
    energy.set("valueFacets", BFacets.make("units", BUnit.getUnit("kilowatt hour")));
    histories.createHistory(energy);
    BHistoryConfig demand = new BHistoryConfig(BHistoryId.make("/station/mainMeterDemand"));
    demand.set("valueFacets", BFacets.make("units", BUnit.getUnit("kilowatt")));
    histories.createHistory(demand);

    service.started();

    WebServer web = new WebServer(new File("target"));
    // The page is opened on whatever port the server reports after starting.
    web.start(0);
    AppletHost.show(web.getPort());
  }
}
