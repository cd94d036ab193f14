/*
 * Implements the operators of a script expression language. createInstance turns a numeric
 * operator code into a fresh Expression subclass. Its evaluate computes a value from an array of
 * already evaluated operands, and its getResultClass derives the static result type from operand
 * Types; the static evaluate and getExprClass helpers chain these two steps in one call.
 * Arithmetic promotes both operands to the widest boxed number type present by re-parsing their
 * toString text, and comparisons use convertComparable for the same promotion. The increment and
 * decrement classes write their new value back into the operand array, and Apply resolves and
 * invokes a Java method reflectively through a ScriptContext.
 */
package com.ts.core.api.script.expression;

import com.ts.core.api.script.code.Types;
import com.ts.core.util.ReflectUtils;
import com.ts.core.util.StringUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Base of every operator; the subclasses shown declare no fields of their own, so an instance
 * carries nothing but tag between calls.
 */
public abstract class Expression
{
    /**
     * Operator code set by each subclass constructor; it can differ from the code given to
     * createInstance, since several codes share one class (90 and 66 both yield Or, whose tag is
     * 66).
     */
    public int tag;
    
    /**
     * Operands arrive in expression order; the binary classes read indexes 0 and 1, Between reads
     * three, Apply reads six, and the unary classes read only index 0.
     */
    public abstract Object evaluate(Object params[]) throws ExprException;
    
    /**
     * Package-private contract for static typing that subclasses widen to public. Comparison and
     * logical classes report Boolean, shifts report Integer, arithmetic defers to getExprClass,
     * and the unary sign and step classes return their operand's type unchanged.
     */
    abstract Types getResultClass(Types params[]) throws ExprException;
    
    /**
     * Builds a new instance on every call, or returns null for -1 and for any code not listed
     * below, so callers that go on to evaluate or type the result must pass a listed code.
     */
    public static Expression createInstance(int tag)
    {
        Expression expr = null;
        switch (tag)
        {
            case -1:
                return null;
            case 83: // *
                expr = new Mul();
                break;
            case 84: // /
                expr = new Div();
                break;
            case 85: // %
                expr = new Mod();
                break;
            case 81: // +
                expr = new Plus();
                break;
            case 82: // -
                expr = new Minus();
                break;
            case 77: // <<
                expr = new Sl();
                break;
            case 74: // >
                expr = new Gt();
                break;
            case 73: // <
                expr = new Lt();
                break;
            case 76: // >=
                expr = new Ge();
                break;
            case 75: // <=
                expr = new Le();
                break;
            case 78: // >>
                expr = new Sr();
                break;
            case 72: // !=
                expr = new Ne();
                break;
            case 59: // !
                expr = new Not();
                break;
            case 71: // ==
                expr = new Eq();
                break;
            case 66: // |
                expr = new Or();
                break;
            case 67: // &
                expr = new And();
                break;
            // The word forms share classes with the symbol forms, so 'or' and '|' evaluate
            // identically, as do 'and' and '&'.
            case 90: // or
            	expr = new Or();
            	break;
            case 89: // and
            	expr = new And();
            	break;
            case 86: // like
                expr = new Like();
                break;
            // Apply expects six operands in a fixed layout, described at its evaluate method.
            case 25: // apply
                expr = new Apply();
                break;
            //一元表达式
            case 56:
            	expr = new Pos();
            	break;
            case 58:
            	expr = new Neg();
            	break;
            case 61:
            	expr = new PreInc();
            	break;
            case 62:
            	expr = new PreDec();
            	break;
            case 63:
            	expr = new PostInc();
            	break;
            case 64:
            	expr = new PostDec();
            	break;
            // Both 57 and 59 produce Not.
            case 57:
            	expr = new Not();
            	break;
            case 88:
            	expr = new In();
            	break;
            case 87:
            	expr = new Match();
            	break;
            case 41:
            	expr = new Between();
            	break;
            // Unmapped codes leave expr null, and that null is returned.
            default :
            	break;
        }
        return expr;
    }
    
    /**
     * One-off evaluation by operator code; for an unmapped code createInstance gives null and the
     * call on it throws NullPointerException, so the code must be one of the mapped ones.
     */
    public static Object evaluate(Object values[], int tag) throws ExprException
    {
        Expression expr = createInstance(tag);
        return expr.evaluate(values);
    }
    
    /**
     * Same lookup as the static evaluate, but it returns the static result type for the given
     * operand types.
     */
    public static Types getExprClass(Types params[], int tag) throws ExprException
    {
        Expression expr = createInstance(tag);
        return expr.getResultClass(params);
    }
    
    /**
     * Promotes two operands to one Comparable type, testing String, Double, Float, Long, Integer,
     * Byte and Character in that order, so the first type held by either side decides. Numeric
     * targets are built by parsing toString, e.g. Integer 3 against Double 2.5 becomes Double 3.0
     * and 2.5. Both operands must be non-null; if neither matches a listed type, both entries stay
     * null.
     */
    public Comparable[] convertComparable(Object op1, Object op2)
    {
        Comparable[] args = new Comparable[2];
        // These copy the still-empty slots; they are reassigned in the branches below and only
        // then stored back into args.
        Comparable arg1 = args[0];
        Comparable arg2 = args[1];
        // Any String side forces text comparison, so 10 against "9" compares "10" with "9" and
        // counts as less, by character order.
        if (op1 instanceof String || op2 instanceof String)
        {
            arg1 = op1.toString();
            arg2 = op2.toString();
            
        }
        else if (op1 instanceof Double || op2 instanceof Double)
        {
            // Parsing throws NumberFormatException when the other side's text is not numeric, such
            // as a Boolean paired with a Double.
            arg1 = new Double(op1.toString());
            arg2 = new Double(op2.toString());
            
        }
        else if (op1 instanceof Float || op2 instanceof Float)
        {
            arg1 = new Float(op1.toString());
            arg2 = new Float(op2.toString());
            
        }
        else if (op1 instanceof Long || op2 instanceof Long)
        {
            arg1 = new Long(op1.toString());
            arg2 = new Long(op2.toString());
            
        }
        else if (op1 instanceof Integer || op2 instanceof Integer)
        {
            arg1 = new Integer(op1.toString());
            arg2 = new Integer(op2.toString());
            
        }
        else if (op1 instanceof Byte || op2 instanceof Byte)
        {
            arg1 = new Byte(op1.toString());
            arg2 = new Byte(op2.toString());
        }
        else if (op1 instanceof Character || op2 instanceof Character)
        {
            // Reached only when neither side is a String or a listed number type; two Characters
            // then compare by code value.
            arg1 = (Comparable)op1;
            arg2 = (Comparable)op2;
        }
        args[0] = arg1;
        args[1] = arg2;
        return args;
    }
    
    /**
     * Picks the wider of two operand types for arithmetic results. A null side yields the other
     * side; with both null the tag reads below throw, so at least one must be present. A tag of 10
     * is swapped, for the comparison only, for the tag Types.baseTypeMap holds under that class
     * name, when one exists; the larger tag then wins. The returned object is always one of the
     * two inputs.
     */
    public Types getExprClass(Types params[])
    {
        Types type1 = params[0];
        Types type2 = params[1];
        if(type1 == null && type2 != null)
        	return type2;
        if(type2 == null && type1 != null)
        	return type1;
        Integer typeTag1 = type1.tag;
        Integer typeTag2 = type2.tag;
        Integer tmpTag = null;
        // Only the local tag copy changes; type1 itself is returned unmodified.
        if (typeTag1.intValue() == 10)
        {
            tmpTag = (Integer)Types.baseTypeMap.get(type1.cl.getName());
            if (tmpTag != null)
            {
                typeTag1 = tmpTag;
            }
        }
        if (typeTag2.intValue() == 10)
        {
            tmpTag = (Integer)Types.baseTypeMap.get(type2.cl.getName());
            if (tmpTag != null)
            {
                typeTag2 = tmpTag;
            }
        }
        // Ties return the left operand's type.
        if(typeTag1 >= typeTag2)
        	return type1;
        return type2;
    }
    
    public static class Mul extends Expression
    {
        
        public Mul()
        {
            tag = 83;
        }
        
        /**
         * Void or null on either side yields null, as does any String operand. Otherwise the first
         * type present in the order Double, Float, Long, Integer, Byte, Character decides how both
         * sides are parsed and multiplied, e.g. Long 4 times Integer 5 parses both as Long and
         * returns Long 20.
         */
        public Object evaluate(Object values[]) throws ExprException
        {
            if (values[0] instanceof Void || values[1] instanceof Void)
            {
                return null;
            }
            if (values[0] == null || values[1] == null)
            {
                return null;
            }
            if (values[0] instanceof String || values[1] instanceof String)
            {
                return null;
            }
            else if (values[0] instanceof Double || values[1] instanceof Double)
            {
                // Re-parsing through toString lets mixed boxes meet in one type: a Short 3 paired
                // with a Double is parsed as 3.0.
                return new Double(values[0].toString()) * new Double(values[1].toString());
            }
            else if (values[0] instanceof Float || values[1] instanceof Float)
            {
                return new Float(values[0].toString()) * new Float(values[1].toString());
            }
            else if (values[0] instanceof Long || values[1] instanceof Long)
            {
                return new Long(values[0].toString()) * new Long(values[1].toString());
            }
            else if (values[0] instanceof Integer || values[1] instanceof Integer)
            {
                // Integer overflow wraps without error: 65536 times 65536 gives 0.
                return new Integer(values[0].toString()) * new Integer(values[1].toString());
            }
            else if (values[0] instanceof Byte || values[1] instanceof Byte)
            {
                // Byte operands are unboxed to int before multiplying, so the result is an
                // Integer: 100 times 100 gives 10000.
                return new Byte(values[0].toString()) * new Byte(values[1].toString());
            }
            else if (values[0] instanceof Character || values[1] instanceof Character)
            {
                // Character multiplication works on code values and yields an Integer, so 'a'
                // times 'b' gives 9506.
                return (Character)values[0] * (Character)values[1];
            }
            else
            {
                // Operands of unlisted types, such as two Shorts or two BigDecimals, produce null.
                return null;
            }
        }
        
        public Types getResultClass(Types params[])
        {
            return getExprClass(params);
        }
        
    }
    
    public static class Div extends Expression
    {
        
        public Div()
        {
            tag = 84;
        }
        
        /**
         * Same promotion as Mul. The Long, Integer and Byte branches truncate toward zero, so 7 /
         * 2 gives 3 and -7 / 2 gives -3, and a zero divisor there throws ArithmeticException,
         * while the Double and Float branches return Infinity or NaN instead.
         */
        public Object evaluate(Object values[]) throws ExprException
        {
            if (values[0] instanceof Void || values[1] instanceof Void)
            {
                return null;
            }
            if (values[0] == null || values[1] == null)
            {
                return null;
            }
            if (values[0] instanceof String || values[1] instanceof String)
            {
                return null;
            }
            else if (values[0] instanceof Double || values[1] instanceof Double)
            {
                return new Double(values[0].toString()) / new Double(values[1].toString());
            }
            else if (values[0] instanceof Float || values[1] instanceof Float)
            {
                return new Float(values[0].toString()) / new Float(values[1].toString());
            }
            else if (values[0] instanceof Long || values[1] instanceof Long)
            {
                return new Long(values[0].toString()) / new Long(values[1].toString());
            }
            else if (values[0] instanceof Integer || values[1] instanceof Integer)
            {
                return new Integer(values[0].toString()) / new Integer(values[1].toString());
            }
            else if (values[0] instanceof Byte || values[1] instanceof Byte)
            {
                return new Byte(values[0].toString()) / new Byte(values[1].toString());
            }
            else if (values[0] instanceof Character || values[1] instanceof Character)
            {
                return (Character)values[0] / (Character)values[1];
            }
            else
            {
                return null;
            }
        }
        
        public Types getResultClass(Types params[])
        {
            return getExprClass(params);
        }
        
    }
    
    public static class Mod extends Expression
    {
        
        public Mod()
        {
            tag = 85;
        }
        
        /**
         * The remainder follows Java's % rule, taking the dividend's sign: -7 % 3 gives -1 and 7 %
         * -3 gives 1, and Double 5.5 with Integer 2 gives 1.5. A zero divisor throws
         * ArithmeticException in the Long, Integer and Byte branches.
         */
        public Object evaluate(Object values[]) throws ExprException
        {
            if (values[0] instanceof Void || values[1] instanceof Void)
            {
                return null;
            }
            if (values[0] == null || values[1] == null)
            {
                return null;
            }
            if (values[0] instanceof String || values[1] instanceof String)
            {
                return null;
            }
            else if (values[0] instanceof Double || values[1] instanceof Double)
            {
                return new Double(values[0].toString()) % new Double(values[1].toString());
            }
            else if (values[0] instanceof Float || values[1] instanceof Float)
            {
                return new Float(values[0].toString()) % new Float(values[1].toString());
            }
            else if (values[0] instanceof Long || values[1] instanceof Long)
            {
                return new Long(values[0].toString()) % new Long(values[1].toString());
            }
            else if (values[0] instanceof Integer || values[1] instanceof Integer)
            {
                return new Integer(values[0].toString()) % new Integer(values[1].toString());
            }
            else if (values[0] instanceof Byte || values[1] instanceof Byte)
            {
                return new Byte(values[0].toString()) % new Byte(values[1].toString());
            }
            else if (values[0] instanceof Character || values[1] instanceof Character)
            {
                return (Character)values[0] % (Character)values[1];
            }
            else
            {
                return null;
            }
        }
        
        public Types getResultClass(Types params[])
        {
            return getExprClass(params);
        }
        
    }
    
    public static class Plus extends Expression
    {
        
        public Plus()
        {
            tag = 81;
        }
        
        /**
         * Unlike the other arithmetic classes, a Void or null operand does not give null; the
         * other operand passes through unchanged, so null plus 5 gives 5 and null plus null gives
         * null.
         */
        public Object evaluate(Object values[]) throws ExprException
        {
            if (values[0] instanceof Void)
            {
                return values[1];
            }
            if (values[1] instanceof Void)
            {
                return values[0];
            }
            if (values[0] == null)
            {
                return values[1];
            }
            if (values[1] == null)
            {
                return values[0];
            }
            // Any String operand turns the operation into concatenation of both toString values,
            // so "n" plus 1.5 gives "n1.5".
            if (values[0] instanceof String || values[1] instanceof String)
            {
                return values[0].toString().concat(values[1].toString());
            }
            else if (values[0] instanceof Double || values[1] instanceof Double)
            {
                return new Double(values[0].toString()) + new Double(values[1].toString());
            }
            else if (values[0] instanceof Float || values[1] instanceof Float)
            {
                return new Float(values[0].toString()) + new Float(values[1].toString());
            }
            else if (values[0] instanceof Long || values[1] instanceof Long)
            {
                return new Long(values[0].toString()) + new Long(values[1].toString());
            }
            else if (values[0] instanceof Integer || values[1] instanceof Integer)
            {
                // Integer overflow wraps: 2147483647 plus 1 gives -2147483648.
                return new Integer(values[0].toString()) + new Integer(values[1].toString());
            }
            else if (values[0] instanceof Byte || values[1] instanceof Byte)
            {
                return new Byte(values[0].toString()) + new Byte(values[1].toString());
            }
            else if (values[0] instanceof Character || values[1] instanceof Character)
            {
                // Characters add by code value and give an Integer, so 'a' plus 'b' gives 195, not
                // a string.
                return (Character)values[0] + (Character)values[1];
            }
            else
            {
                // Unlisted types are joined as text, so Short 1 plus Short 2 gives "12".
                return values[0].toString() + values[1].toString();
            }
        }
        
        public Types getResultClass(Types params[])
        {
            return getExprClass(params);
        }
        
    }
    
    public static class Minus extends Expression
    {
        
        public Minus()
        {
            tag = 82;
        }
        
        /**
         * Void, null and String operands each give null, as in Mul. Double 5 minus Integer 2
         * parses both as Double and returns 3.0.
         */
        public Object evaluate(Object values[]) throws ExprException
        {
            if (values[0] instanceof Void || values[1] instanceof Void)
            {
                return null;
            }
            if (values[0] == null || values[1] == null)
            {
                return null;
            }
            if (values[0] instanceof String || values[1] instanceof String)
            {
                return null;
            }
            else if (values[0] instanceof Double || values[1] instanceof Double)
            {
                return new Double(values[0].toString()) - new Double(values[1].toString());
            }
            else if (values[0] instanceof Float || values[1] instanceof Float)
            {
                return new Float(values[0].toString()) - new Float(values[1].toString());
            }
            else if (values[0] instanceof Long || values[1] instanceof Long)
            {
                return new Long(values[0].toString()) - new Long(values[1].toString());
            }
            else if (values[0] instanceof Integer || values[1] instanceof Integer)
            {
                return new Integer(values[0].toString()) - new Integer(values[1].toString());
            }
            else if (values[0] instanceof Byte || values[1] instanceof Byte)
            {
                return new Byte(values[0].toString()) - new Byte(values[1].toString());
            }
            else if (values[0] instanceof Character || values[1] instanceof Character)
            {
                // Character difference is the gap in code values, so 'c' minus 'a' gives Integer
                // 2.
                return (Character)values[0] - (Character)values[1];
            }
            else
            {
                return null;
            }
        }
        
        public Types getResultClass(Types params[])
        {
            return getExprClass(params);
        }
        
    }
    
    public static class Eq extends Expression
    {
        
        public Eq()
        {
            tag = 71;
        }
        
        /**
         * Void on either side gives null rather than a Boolean. Two nulls are equal and a single
         * null is unequal. Otherwise equals decides with no numeric promotion, so Integer 1 and
         * Long 1 are not equal, unlike the ordering operators, which promote first.
         */
        public Object evaluate(Object values[]) throws ExprException
        {
            if (values[0] instanceof Void || values[1] instanceof Void)
            {
                return null;
            }
            if (values[0] == null && values[1] != null)
            {
                return new Boolean(false);
            }
            if (values[0] != null && values[1] == null)
            {
                return new Boolean(false);
            }
            if (values[0] == null && values[1] == null)
            {
                return new Boolean(true);
            }
            if (values[0].equals(values[1]))
            {
                return new Boolean(true);
            }
            else
            {
                return new Boolean(false);
            }
        }
        
        public Types getResultClass(Types params[])
        {
            return new Types.ClassType(Boolean.class, false);
        }
        
    }
    
    public static class Ne extends Expression
    {
        
        public Ne()
        {
            tag = 72;
        }
        
        /**
         * Mirrors Eq with each Boolean inverted, including Void giving null and Integer 1 against
         * Long 1 counting as different.
         */
        public Object evaluate(Object values[]) throws ExprException
        {
            if (values[0] instanceof Void || values[1] instanceof Void)
            {
                return null;
            }
            if (values[0] == null && values[1] != null)
            {
                return new Boolean(true);
            }
            if (values[0] != null && values[1] == null)
            {
                return new Boolean(true);
            }
            if (values[0] == null && values[1] == null)
            {
                return new Boolean(false);
            }
            if (values[0].equals(values[1]))
            {
                return new Boolean(false);
            }
            else
            {
                return new Boolean(true);
            }
        }
        
        public Types getResultClass(Types params[])
        {
            return new Types.ClassType(Boolean.class, false);
        }
        
    }
    
    public static class Lt extends Expression
    {
        
        public Lt()
        {
            tag = 73;
        }
        
        /**
         * Any null operand gives false, so null < 1 and 1 < null are both false. Otherwise both
         * sides go through convertComparable, e.g. Integer 2 and Double 2.5 compare as Doubles and
         * give true.
         */
        public Object evaluate(Object values[]) throws ExprException
        {
            if (values[0] instanceof Void || values[1] instanceof Void)
            {
                return null;
            }
            if (values[0] == null && values[1] != null)
            {
                return new Boolean(false);
            }
            // This check also covers the case where both sides are null.
            if (values[1] == null)
            {
                return new Boolean(false);
            }
            Comparable arg1 = null;
            Comparable arg2 = null;
            Comparable[] args = convertComparable(values[0], values[1]);
            arg1 = args[0];
            arg2 = args[1];
            // Text operands compare lexically after promotion, so "10" < 9 is true because "10"
            // sorts before "9".
            if (arg1.compareTo(arg2) < 0)
            {
                return new Boolean(true);
            }
            return new Boolean(false);
        }
        
        public Types getResultClass(Types params[])
        {
            return new Types.ClassType(Boolean.class, false);
        }
        
    }
    
    public static class Gt extends Expression
    {
        
        public Gt()
        {
            tag = 74;
        }
        
        /**
         * Same null and promotion rules as Lt; "abc" > "abd" is false because String comparison
         * stops at the first differing character.
         */
        public Object evaluate(Object values[]) throws ExprException
        {
            if (values[0] instanceof Void || values[1] instanceof Void)
            {
                return null;
            }
            if (values[0] == null && values[1] != null)
            {
                return new Boolean(false);
            }
            if (values[1] == null)
            {
                return new Boolean(false);
            }
            Comparable arg1 = null;
            Comparable arg2 = null;
            Comparable[] args = convertComparable(values[0], values[1]);
            arg1 = args[0];
            arg2 = args[1];
            if (arg1.compareTo(arg2) > 0)
            {
                return new Boolean(true);
            }
            return new Boolean(false);
        }
        
        public Types getResultClass(Types params[])
        {
            return new Types.ClassType(Boolean.class, false);
        }
        
    }
    
    public static class Le extends Expression
    {
        
        public Le()
        {
            tag = 75;
        }
        
        /**
         * Equality after promotion counts, so Integer 2 <= Long 2 is true, since both are parsed
         * as Long, even though Eq reports those two values unequal.
         */
        public Object evaluate(Object values[]) throws ExprException
        {
            if (values[0] instanceof Void || values[1] instanceof Void)
            {
                return null;
            }
            if (values[0] == null && values[1] != null)
            {
                return new Boolean(false);
            }
            if (values[1] == null)
            {
                return new Boolean(false);
            }
            Comparable arg1 = null;
            Comparable arg2 = null;
            Comparable[] args = convertComparable(values[0], values[1]);
            arg1 = args[0];
            arg2 = args[1];
            if (arg1.compareTo(arg2) <= 0)
            {
                return new Boolean(true);
            }
            return new Boolean(false);
        }
        
        public Types getResultClass(Types params[])
        {
            return new Types.ClassType(Boolean.class, false);
        }
        
    }
    
    public static class Ge extends Expression
    {
        
        public Ge()
        {
            tag = 76;
        }
        
        /**
         * Null on either side gives false, so null >= null is false even though Eq treats two
         * nulls as equal.
         */
        public Object evaluate(Object values[]) throws ExprException
        {
            if (values[0] instanceof Void || values[1] instanceof Void)
            {
                return null;
            }
            if (values[0] == null && values[1] != null)
            {
                return new Boolean(false);
            }
            if (values[1] == null)
            {
                return new Boolean(false);
            }
            Comparable arg1 = null;
            Comparable arg2 = null;
            Comparable[] args = convertComparable(values[0], values[1]);
            arg1 = args[0];
            arg2 = args[1];
            if (arg1.compareTo(arg2) >= 0)
            {
                return new Boolean(true);
            }
            return new Boolean(false);
        }
        
        public Types getResultClass(Types params[])
        {
            return new Types.ClassType(Boolean.class, false);
        }
        
    }
    
    public static class Sr extends Expression
    {
        
        public Sr()
        {
            tag = 78;
        }
        
        /**
         * With both sides present, each is parsed from its text as an Integer and shifted
         * arithmetically, so 16 >> 2 gives 4 and -16 >> 2 gives -4. Text like "2.0", or a value
         * beyond the int range, makes the parse throw NumberFormatException.
         */
        public Object evaluate(Object values[]) throws ExprException
        {
            if (values[0] != null && values[1] != null)
            {
                return new Integer(values[0].toString()) >> new Integer(values[1].toString());
            }
            // With a null left side this returns the right operand itself; with a null right side
            // it returns null.
            return values[1];
        }
        
        public Types getResultClass(Types params[])
        {
            return new Types.ClassType(Integer.class, false);
        }
        
    }
    
    public static class Sl extends Expression
    {
        
        public Sl()
        {
            tag = 77;
        }
        
        /**
         * Both sides are parsed as Integers, so 1 << 3 gives 8; Java uses only the low five bits
         * of the shift count, so 1 << 33 gives 2. A null side returns the right operand as Sr
         * does.
         */
        public Object evaluate(Object values[]) throws ExprException
        {
            if (values[0] != null && values[1] != null)
            {
                return new Integer(values[0].toString()) << new Integer(values[1].toString());
            }
            return values[1];
        }
        
        public Types getResultClass(Types params[])
        {
            return new Types.ClassType(Integer.class, false);
        }
        
    }
    
    public static class Or extends Expression
    {
        
        public Or()
        {
            tag = 66;
        }
        
        /**
         * Only a value equal to Boolean.TRUE counts as true; the string "true" or the number 1
         * count as false. A true left operand ends the check without reading the right one;
         * otherwise both operands must be non-null, since equals is called on each.
         */
        public Object evaluate(Object values[])
        {
        	boolean value = (values[0].equals(true) || values[1].equals(true));
        	Boolean aa = new Boolean(value);
        	return aa;
        }
        
        public Types getResultClass(Types params[])
        {
            return new Types.ClassType(Boolean.class, false);
        }
        
    }
    
    public static class And extends Expression
    {
        
        public And()
        {
            tag = 67;
        }
        
        /**
         * Both sides must equal Boolean.TRUE; a false left operand ends the check before the right
         * one is read, and any operand that is read must be non-null.
         */
        public Object evaluate(Object values[]) throws ExprException
        {
        	boolean value = (values[0].equals(true) && values[1].equals(true));
        	Boolean aa = new Boolean(value);
        	return aa;
        }
        
        public Types getResultClass(Types params[])
        {
            return new Types.ClassType(Boolean.class, false);
        }
        
    }
    
    public static class Like extends Expression
    {
        
        public Like()
        {
            tag = 86;
        }
        
        /**
         * Converts an SQL-style pattern, where % stands for any run of characters, into regular
         * expression syntax and tests the left operand's text with StringUtils.isMatch. A pattern
         * without % is anchored at both ends, so "abc" becomes "^abc$" and must match the whole
         * text. Null on either side gives false.
         */
        public Object evaluate(Object values[]) throws ExprException
        {
            if (values[0] == null || values[1] == null)
            {
                return new Boolean(false);
            }
            String arg1 = values[0].toString();
            String arg2 = values[1].toString();
            if (arg2.indexOf("%") < 0)
                arg2 = "^" + arg2 + "$";
            else
            {
                // A % only inside the pattern leaves both ends anchored: "a%c" becomes "^a%c$" and
                // then "^a.*c$".
                if (arg2.charAt(0) != '%')
                    arg2 = "^" + arg2;
                if (arg2.charAt(arg2.length() - 1) != '%')
                    arg2 = arg2 + "$";
                // Each % becomes .* after anchoring: "ab%" becomes "^ab.*" and "%ab" becomes
                // ".*ab$".
                arg2 = arg2.replaceAll("%", ".*");
            }
            if (StringUtils.isMatch(arg1, arg2))
            {
                return new Boolean(true);
            }
            else
            {
                return new Boolean(false);
            }
        }
        
        public Types getResultClass(Types params[])
        {
            return new Types.ClassType(Boolean.class, false);
        }
        
    }
    
    public static class Match extends Expression
    {
        
        public Match()
        {
            tag = 87;
        }
        
        /**
         * Passes the right operand to StringUtils.isMatch as the pattern with no % conversion.
         * Before matching, one enclosing pair of single quotes and then one enclosing pair of
         * double quotes is removed from each side, so 'abc' becomes abc. Null on either side gives
         * false.
         */
        public Object evaluate(Object values[]) throws ExprException
        {
            if (values[0] == null || values[1] == null)
            {
                return new Boolean(false);
            }
            String   arg1  = values[0].toString();
            String   arg2  = values[1].toString();
            if(arg1.charAt(0) == '\'' && arg1.charAt(arg1.length() - 1) == '\'')
            	arg1 = arg1.substring(1,arg1.length()-1);
            	
            if(arg1.charAt(0) == '\"' && arg1.charAt(arg1.length() - 1) == '\"')
            	arg1 = arg1.substring(1,arg1.length()-1);
    	
            if(arg2.charAt(0) == '\'' && arg2.charAt(arg2.length() - 1) == '\'')
    	   		arg2 = arg2.substring(1,arg2.length()-1);
               	
    	   	if(arg2.charAt(0) == '\"' && arg2.charAt(arg2.length() - 1) == '\"')
    	   		arg2 = arg2.substring(1,arg2.length()-1);
            if (StringUtils.isMatch(arg1, arg2))
            {
                return new Boolean(true);
            }
            else
            {
                return new Boolean(false);
            }
        }
        
        public Types getResultClass(Types params[])
        {
            return new Types.ClassType(Boolean.class, false);
        }
        
    }
    
    public static class In extends Expression
    {
        
        public In()
        {
            tag = 88;
        }
        
        /**
         * Scans the right operand, which must be a Collection, comparing each element with the
         * left operand's equals and returning true at the first hit. Null on either side gives
         * false, and because equals is exact, Integer 1 is not found in a list holding Long 1.
         */
        public Object evaluate(Object values[]) throws ExprException
        {
            if (values[0] == null || values[1] == null)
            {
                return new Boolean(false);
            }
            Collection rhs = (Collection)values[1];
       	    Iterator iter = rhs.iterator();
    	    while(iter.hasNext()){
    	    	Object ob = iter.next();
    	    	if(values[0].equals(ob)){
    	    		return new Boolean(true);
    	    	}
    	    }
    	    return new Boolean(false);

        }
        
        public Types getResultClass(Types params[])
        {
            return new Types.ClassType(Boolean.class, false);
        }
        
    }
    
    public static class Between extends Expression
    {
        
        public Between()
        {
            tag = 41;
        }
        
        /**
         * Tests value, low and high, in that operand order, for low <= value <= high with both
         * ends inclusive. Fewer than three operands or any null gives false. Each bound is
         * promoted against the value separately, so Integer 5 between Double 1.5 and Long 10
         * compares 5.0 with 1.5 as Doubles, then 5 with 10 as Longs, and gives true.
         */
        public Object evaluate(Object values[]) throws ExprException
        {
        	if(values.length < 3 )
    			return new Boolean(false);
  
            if (values[0] == null || values[1] == null || values[2] == null)
            {
                return new Boolean(false);
            }
            Comparable arg1 = null;
            Comparable arg2 = null;
            Comparable [] args = convertComparable(values[0], values[1]);
            arg1 = args[0];
            arg2 = args[1];
            // A value below the lower bound fails at once, before the upper bound is converted.
            if(arg1.compareTo(arg2) < 0)
            		return  new Boolean(false);
            Comparable arg3 = null;
            Comparable[] args2 = convertComparable(values[0], values[2]);
            arg1 = args2[0];
            arg3 = args2[1];
            if(arg1.compareTo(arg3) <= 0)
            	return new Boolean(true);
            else	
            	return new Boolean(false);
        }
        
        public Types getResultClass(Types params[])
        {
            return new Types.ClassType(Boolean.class, false);
        }
        
    }
    
    public static class Neg extends Expression
    {
        
        public Neg()
        {
            tag = 58;
        }
        
        /**
         * Negates Double, Float, Long and Integer values; null gives null, and any other type,
         * including Short and Byte, is returned unchanged. Only the Long branch also writes the
         * negated value back into values[0]. Negating Integer.MIN_VALUE gives Integer.MIN_VALUE
         * again, by two's complement wraparound.
         */
        public Object evaluate(Object values[]) throws ExprException
        {
    		if(values[0] == null )
    			return null;
    		else if(values[0] instanceof Double)
    		{
    			Double value = (Double)values[0];
    			value = -value;
    			return value;
    		}
			else if(values[0] instanceof Float)
			{
				Float value = (Float)values[0];
				value = -value;
				return value;	
			}	
			else if(values[0] instanceof Long)
			{
				Long value = (Long)values[0];
				value = -value;
				values[0] = value;
				return value;	
			}	
			else if(values[0] instanceof Integer)
			{
				Integer value = (Integer)values[0];
				value = -value;
				return value;	
			}	
			else
				return values[0];
   	
        }
        
        /**
         * Negation keeps the operand's type.
         */
        public Types getResultClass(Types params[])
        {
            return params[0];
        }
        
    }
    
    public static class Pos extends Expression
    {
        
        public Pos()
        {
            tag = 56;
        }
        
        /**
         * Returns the operand itself for every input, null included, with no numeric check.
         */
        public Object evaluate(Object values[]) throws ExprException
        {
    		if(values[0] == null )
    			return null;
			else
				return values[0];
	
        }
        
        public Types getResultClass(Types params[])
        {
            return params[0];
        }
        
    }

    public static class PreInc extends Expression
    {
        
        public PreInc()
        {
            tag = 61;
        }
        
        /**
         * Adds one and stores the result into values[0] as well as returning it, so a caller
         * holding the array sees the stepped value; Integer 4 gives 5 in both places. Null gives
         * null, and types other than Double, Float, Long and Integer are returned unchanged and
         * not stored.
         */
        public Object evaluate(Object values[]) throws ExprException
        {
    		if(values[0] == null )
    			return null;
    		else if(values[0] instanceof Double)
    		{
    			Double value = (Double)values[0];
    			value = value + 1;
    			values[0] = value;
    			return value;
    		}
			else if(values[0] instanceof Float)
			{
				Float value = (Float)values[0];
				value = value + 1;
				values[0] = value;
				return value;	
			}	
			else if(values[0] instanceof Long)
			{
				Long value = (Long)values[0];
				value = value + 1;
				values[0] = value;
				return value;	
			}	
			else if(values[0] instanceof Integer)
			{
				Integer value = (Integer)values[0];
				value = value + 1;
				values[0] = value;
				return value;	
			}	
			else
				return values[0];	
        }
        
        public Types getResultClass(Types params[])
        {
            return params[0];
        }
        
    }
    
    public static class PreDec extends Expression
    {
        
        public PreDec()
        {
            tag = 62;
        }
        
        /**
         * Same write-back as PreInc but subtracting one: Long 0 becomes -1 in the array and in the
         * result, and Integer.MIN_VALUE wraps to Integer.MAX_VALUE.
         */
        public Object evaluate(Object values[]) throws ExprException
        {
    		if(values[0] == null )
    			return null;
    		else if(values[0] instanceof Double)
    		{
    			Double value = (Double)values[0];
    			value = value - 1;
    			values[0] = value;
    			return value;
    		}
			else if(values[0] instanceof Float)
			{
				Float value = (Float)values[0];
				value = value - 1;
				values[0] = value;
				return value;	
			}	
			else if(values[0] instanceof Long)
			{
				Long value = (Long)values[0];
				value = value - 1;
				values[0] = value;
				return value;	
			}	
			else if(values[0] instanceof Integer)
			{
				Integer value = (Integer)values[0];
				value = value - 1;
				values[0] = value;
				return value;	
			}	
			else
				return values[0];	
        }
        
        public Types getResultClass(Types params[])
        {
            return params[0];
        }
        
    }
    
    public static class PostInc extends Expression
    {
        
        public PostInc()
        {
            tag = 63;
        }
        
        /**
         * Stores the incremented value in values[0] but returns the value from before the step, so
         * Integer 4 returns 4 and leaves 5 in the array. Null and unlisted types are returned
         * unchanged.
         */
        public Object evaluate(Object values[]) throws ExprException
        {
    		if(values[0] == null )
    			return null;
    		else if(values[0] instanceof Double)
    		{
    			Double value = (Double)values[0];
    			// The sum is a new boxed object, so value still holds the original and is what
    			// gets returned.
    			values[0] = value + 1;
    			return value;
    		}
			else if(values[0] instanceof Float)
			{
				Float value = (Float)values[0];
				values[0] = value + 1;
				return value;	
			}	
			else if(values[0] instanceof Long)
			{
				Long value = (Long)values[0];
				values[0] = value + 1;
				return value;	
			}	
			else if(values[0] instanceof Integer)
			{
				Integer value = (Integer)values[0];
				values[0] = value + 1;
				return value;	
			}	
			else
				return values[0];	
        }
        
        public Types getResultClass(Types params[])
        {
            return params[0];
        }
        
    }
    
    public static class PostDec extends Expression
    {
        
        public PostDec()
        {
            tag = 64;
        }
        
        /**
         * Returns the old value and leaves the decremented one in values[0]: Double 1.5 returns
         * 1.5 and stores 0.5.
         */
        public Object evaluate(Object values[]) throws ExprException
        {
    		if(values[0] == null )
    			return null;
    		else if(values[0] instanceof Double)
    		{
    			Double value = (Double)values[0];
    			values[0] = value - 1;
    			return value;
    		}
			else if(values[0] instanceof Float)
			{
				Float value = (Float)values[0];
				values[0] = value - 1;
				return value;	
			}	
			else if(values[0] instanceof Long)
			{
				Long value = (Long)values[0];
				values[0] = value - 1;
				return value;	
			}	
			else if(values[0] instanceof Integer)
			{
				Integer value = (Integer)values[0];
				values[0] = value - 1;
				return value;	
			}	
			else
				return values[0];	
        }
        
        public Types getResultClass(Types params[])
        {
            return params[0];
        }
        
    }
    
    public static class Not extends Expression
    {
        
        public Not()
        {
            tag = 59;
        }
        
        /**
         * Only a value equal to Boolean.FALSE gives true; null, Boolean.TRUE and any non-Boolean
         * value, even the string "false", give false.
         */
        public Object evaluate(Object values[])
        {      
        	if(values[0] == null )
        		return new Boolean(false);
        	
        	if(values[0].equals(new Boolean(false))){
        		return new Boolean(true);
        		
        	}
        	else{
        		return new Boolean(false);
        	}

        }
        
        public Types getResultClass(Types params[])
        {
            return new Types.ClassType(Boolean.class, false);
        }
        
    }
    
    /**
     * Calls a Java method reflectively, either from the method lists held by the context's
     * descriptors or from the methods of a target object, chosen by the modifier operand.
     */
    public static class Apply extends Expression
    {
        
        public Apply()
        {
            tag = 38;
        }

        /**
         * Searches one ContextDescribe for a method by name and arguments after filtering by the
         * optional class prefix. An empty or null prefix accepts any class. Returns null when the
         * descriptor lists no public methods or the prefix does not match.
         */
        private Method findStaticMethod(ContextDescribe contextDescribe,String methodName,List methodParams,String prefixPrecName){
        	if(contextDescribe.getPublicMethods() == null)
    			return null;
    		if(!(prefixPrecName == null || prefixPrecName.equals(""))){
    			// A dot after the first character requires the full class name; otherwise only the
    			// last dot-separated segment is compared, so prefix "Util" accepts class name
    			// "a.b.Util" and a prefix with a leading dot is also compared this way.
    			if(prefixPrecName.indexOf(".") > 0){
            		if(!contextDescribe.getClassName().equals(prefixPrecName))
            			return null;
    			}
            	else{
            		String [] classNames = contextDescribe.getClassName().split("\\.");
            		if(!classNames[classNames.length - 1].equals(prefixPrecName))
            			return null;
            	}
    		}
			// Keeps the last same-named method whose parameter count matches but whose types do
			// not; it is returned when no exact match exists, so a call can resolve to an overload
			// whose parameter types differ from the arguments.
			Method diffrentMethod = null;
			for(Method m : contextDescribe.getPublicMethods()){
				if(m.getName().equals(methodName)){
					Class [] params = m.getParameterTypes();
    				// getParameterTypes returns an empty array rather than null for a no-argument
    				// method, so empty argument lists are matched by the length comparison below.
    				if(params == null && (methodParams == null || methodParams.size() ==0))
    					return m;
    				if(methodParams == null &&  (params == null || params.length ==0))
    					return m;
    				if(params.length == methodParams.size()){
    					boolean found = true;
       					for(int j=0;j<methodParams.size(); j++){
        					// The argument's exact runtime class must equal the class
        					// ReflectUtils.convertClassType gives for the declared parameter, so a
        					// subclass of the parameter type does not count as exact; every
        					// argument must be non-null for getClass.
        					if(methodParams.get(j).getClass() != ReflectUtils.convertClassType(params[j])){
        						found = false;
        						break;
        					}	   					
       					}
       					// The first exact match in getPublicMethods order is returned at once.
       					if(found)
       						return m;
       					else
       						diffrentMethod = m;
    				}	
				}
    		}	
			return diffrentMethod;		
        }
        
        /**
         * Uses the same name, count and exact-class matching as findStaticMethod, but over the
         * methods ReflectUtils.findMethods returns for the target object, with no class-name
         * filter.
         */
        private Method findPublicMethod(Object bean,String methodName,List methodParams){
			Method diffrentMethod = null;
      		for(Method m : ReflectUtils.findMethods(bean)){
    				if(m.getName().equals(methodName)){
    					Class [] params = m.getParameterTypes();
	    				if(params == null && (methodParams == null || methodParams.size() ==0))
	    					return m;
	    				if(methodParams == null &&  (params == null || params.length ==0))
	    					return m;
    				
	    				if(params.length == methodParams.size()){
	    					boolean found = true;
	       					for(int j=0;j<methodParams.size(); j++){
	        					if(methodParams.get(j).getClass() != ReflectUtils.convertClassType(params[j])){
	        						found = false;
	        						break;
	        					}	   					
	       					}
	       					if(found)
	       						return m;
	       					else
	       						diffrentMethod = m;
	    				}	
    				}
    		}
      		return diffrentMethod;
        }
        
        /**
         * Copies the argument list into an array; for a null or empty list the array stays null,
         * which Method.invoke treats as no arguments. Reflection failures, including an exception
         * thrown inside the called method, are printed and turned into null, so a null result
         * means either a null return or a failed call.
         */
        private Object executeMethod(Object instance,Method method,List params){
        	Object arglist[]=null;
        	if(params != null && params.size() > 0)
    		{
        		arglist=new Object[params.size()];
        		for(int i=0;i<params.size(); i++)
        			arglist[i] = params.get(i);
    		}
        	try{
        		// For a static method, invoke ignores instance, so the target object passed from
        		// the descriptor path may be null.
        		Object value = method.invoke(instance, arglist);
        		return value;
        	}catch (IllegalArgumentException e) {
               e.printStackTrace();
            } catch (IllegalAccessException e) {
               e.printStackTrace();
            } catch (InvocationTargetException e) {
               e.printStackTrace();
            }
            return null;
        }
        
        // values: context, method name, arguments, target object, target class name, modifier
        public Object evaluate(Object values[]) throws ExprException
        {
        	// Fewer than six operands, or a missing context, method name or argument list, yields
        	// null rather than an exception.
        	if(values.length < 6)
        		return null;
            if (values[0] == null || values[1] == null || values[2] == null)
            {
                return null;
            }
            ScriptContext context = (ScriptContext)values[0];
            String methodName = (String)values[1];
            List methodParams = (List)values[2];
           
            Object prefixPrecObj = values[3];
            String prefixPrecName = (String)values[4];
            
            // Unboxed by the comparison below, so the modifier operand must be non-null.
            Integer modifier = (Integer)values[5];
            
            // Modifier 0 searches the context's descriptors; any other value looks the method up
            // on the target object instead.
            if(modifier == 0){
            	//static method.
            	String className="";
            	// Descriptors are tried in the key order of getContexts, and the first one with
            	// modifier 0 that yields a method is invoked, so a fallback method from an earlier
            	// descriptor wins over an exact match in a later one.
            	Iterator key = context.getContexts().keySet().iterator();
            	while(key.hasNext()){
            		className = (String)key.next();
            		ContextDescribe contextDescribe = (ContextDescribe)context.getContexts().get(className);
            		if(contextDescribe.getModifier() != 0)
            			continue;
            		Method localMethod = findStaticMethod(contextDescribe,methodName,methodParams,prefixPrecName);
            		if(localMethod != null){
            			Object returnValue = executeMethod(prefixPrecObj,localMethod,methodParams);
            			return returnValue;
            		}
            	}
            	// Reached only when no descriptor produced a method; the message includes
            	// methodName.
            	throw new ExprException("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd:"+methodName+"\u00fb\ufffd\u04b5\ufffd!");
            }
            else{
            	// prefixPrecObj is both where methods are searched and the instance they run on.
            	Method localMethod = findPublicMethod(prefixPrecObj,methodName,methodParams);
            	if(localMethod != null){
        			Object returnValue = executeMethod(prefixPrecObj,localMethod,methodParams);
        			return returnValue;
        		}
        		throw new ExprException("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd:"+methodName+"\u00fb\ufffd\u04b5\ufffd!");
            }
        }
        
        /**
         * The static result type is reported as Void whatever method is called.
         */
        public Types getResultClass(Types params[])
        {
            return new Types.ClassType(Void.class, false);
        }
        
    }
}
