/*
 * Tests the dom4j reader on hand-written XML in strict and lenient modes, matching the error
 * messages it gives for input it refuses.
 */
package com.velravex.aws.io.dom4j;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.velravex.aws.AwsInstances;
import com.velravex.aws.Instance;

import java.io.StringReader;

import org.dom4j.DocumentException;
import org.junit.Test;

public class AWSResourcesDom4jReaderTest {

  /**
   * Wraps one instance body in a document with createDate 42 and a single instances list, so tests
   * only write the instance tags.
   */
  private static AwsInstances read(String instance, boolean strict) throws Exception {
    return read("awsInstances", "<createDate>42</createDate><instances><instance>" + instance + "</instance></instances>", strict);
  }

  private static AwsInstances read(String root, String body, boolean strict) throws Exception {
    return new AWSResourcesDom4jReader().read(new StringReader("<" + root + ">" + body + "</" + root + ">"), strict);
  }

  /**
   * Passes only when reading throws a DocumentException whose message contains the given text; if
   * the input is accepted, the test fails and shows the body.
   */
  private static void assertRefused(String root, String body, boolean strict, String message) throws Exception {
    try {
      read(root, body, strict);
      fail("accepted: " + body);
    } catch (DocumentException e) {
      assertTrue(e.getMessage(), e.getMessage().contains(message));
    }
  }

  @Test
  public void strictReadTakesValuesAndKeepsDefaults() throws Exception {
    // The padded model and vCPU values check that text is trimmed before it is converted.
    AwsInstances model = read("<model> c4.large </model><vCPU>\n 2 </vCPU><ram>3.75</ram><intelAVX>false</intelAVX>", true);
    assertEquals(42L, model.getCreateDate());
    assertEquals(1, model.getInstances().size());
    Instance instance = model.getInstances().get(0);
    assertEquals("c4.large", instance.getModel());
    assertEquals(2, instance.getVCPU());
    assertEquals(3.75, instance.getRam(), 0);
    assertEquals(false, instance.isIntelAVX());
    // Clock speed and dedicated EBS throughput are absent from the input, so these check their
    // defaults of 2.5 and -1.
    assertEquals(2.5, instance.getClockSpeed(), 0);
    assertEquals(-1, instance.getDedicatedEBSThroughput());
  }

  @Test
  public void strictModeRefusesWhatLenientModeSkips() throws Exception {
    assertRefused("other", "", true, "root element tag is 'other'");
    assertRefused("awsInstances", "<foo/>", true, "Unrecognised tag: 'foo'");
    assertRefused("awsInstances", "<instances><instance><vCPU>two</vCPU></instance></instances>", true, "must be an integer");
    assertRefused("awsInstances", "<createDate>x</createDate>", true, "must be a long integer");

    // In lenient mode the wrong root and unknown tags are skipped, and bad numbers leave the field
    // at zero. The valid gpus value after them is still read.
    AwsInstances model = read("other", "<foo/><instances><instance><foo>1</foo><vCPU>two</vCPU><ram>x</ram><gpus>3</gpus></instance></instances>", false);
    Instance instance = model.getInstances().get(0);
    assertEquals(0, instance.getVCPU());
    assertEquals(0.0, instance.getRam(), 0);
    assertEquals(3, instance.getGpus());
  }

  @Test
  public void duplicatedTagFailsInBothModes() throws Exception {
    // Duplicates are refused even in lenient mode, both inside an instance and at the top level.
    for (boolean strict : new boolean[] { true, false }) {
      assertRefused("awsInstances", "<instances><instance><vCPU>1</vCPU><vCPU>2</vCPU></instance></instances>", strict, "Duplicated tag: 'vCPU'");
      assertRefused("awsInstances", "<createDate>1</createDate><createDate>1</createDate>", strict, "Duplicated tag: 'createDate'");
    }
  }
}
